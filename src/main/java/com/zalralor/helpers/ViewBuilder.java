package com.zalralor.helpers;

import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalralor.app_2438.R;
import com.zalralor.config.ThemeManager;

public class ViewBuilder {

    /**
     * Adds a toolbar button (a LinearLayout whose first child, icon_toolbar_button, shows the
     * string) at the end of the toolbar and returns it.
     */
    public static View addFontIconToToolBar(ViewGroup toolbar, int xmlStringResourceId) {
        View button = LayoutInflater.from(toolbar.getContext()).inflate(R.layout.toolbar_button, toolbar, false);
        TextView icon = (TextView) button.findViewById(R.id.icon_toolbar_button);
        icon.setText(xmlStringResourceId);
        icon.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
        toolbar.addView(button);
        return button;
    }

    /**
     * Tints the check box with the theme's accent colour.
     */
    public static void checkBox(CheckBox checkBox) {
        CompoundButtonCompat.setButtonTintList(checkBox,
                ColorStateList.valueOf(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR)));
    }
}
