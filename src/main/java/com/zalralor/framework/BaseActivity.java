/*
 * Shared base of the app's screens. init fills context, prefMan and confMan and must run before
 * they are used. initToolBar themes the layout's toolbar from config colours and shows title, so a
 * subclass sets its content view and title before calling it. setToolbarTitle keeps title, the
 * window title and the toolbar text in step, and addTextButtonToToolBar adds all-caps text buttons
 * and records them.
 */
package com.zalralor.framework;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalralor.app_2438.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.ToolbarView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with the app's toolbar, preferences and config.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected ToolbarView toolbar;
    /**
     * Every button added through addTextButtonToToolBar, in the order they were added.
     */
    protected List<View> toolbarButtons = new ArrayList<View>();
    protected String title;
    protected String imageUrl;
    protected String itemId;
    protected String commentType;
    protected PreferenceManager prefMan;
    protected ConfigManager confMan;

    protected void init() {
        context = this;
        prefMan = PreferenceManager.get();
        confMan = ConfigManager.get();
    }

    /**
     * The layout's toolbar_view, themed, showing the title; its up button finishes the screen.
     */
    protected void initToolBar() {
        toolbar = (ToolbarView) findViewById(R.id.toolbar_view);
        // false keeps the background fully opaque in the navigation bar colour.
        toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
        toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
        setToolbarTitle(title);
        toolbar.findViewById(R.id.up_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button closes only this screen, returning to whatever started it.
                finish();
            }
        });
    }

    protected void setToolbarTitle(String title) {
        // Stored so that later reads of title give what the toolbar shows.
        this.title = title;
        setTitle(title);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
    }

    /**
     * On a scrolling toolbar the text takes the action panel icon colour, as the other icons do
     * over the header.
     */
    protected View addTextButtonToToolBar(int textResourceId, boolean isScrollingToolbar) {
        View button = ViewBuilder.addFontIconToToolBar(toolbar, textResourceId);
        TextView text = (TextView) button.findViewById(R.id.icon_toolbar_button);
        text.setAllCaps(true);
        // On a non-scrolling toolbar the text keeps the colour the button was built with.
        if (isScrollingToolbar)
            text.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        toolbarButtons.add(button);
        return button;
    }
}
