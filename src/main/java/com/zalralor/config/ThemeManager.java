package com.zalralor.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalralor.app_2438.R;
import com.zalralor.helpers.App;

/**
 * The theme colours of config.json, looked up by the key that a string resource holds.
 */
public class ThemeManager {

    public static final DrawableFactory FACTORY = new DrawableFactory();

    private static ThemeManager instance;

    public static synchronized ThemeManager get() {
        if (instance == null)
            instance = new ThemeManager();
        return instance;
    }

    /**
     * Black when the theme has no valid colour under that key.
     */
    public int getColor(int keyResourceId) {
        String value = ConfigManager.get().getTheme().optString(App.get().getString(keyResourceId));
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    public static class DrawableFactory {

        /**
         * The navigation bar colour; a transparent bar keeps only its hue.
         */
        public Drawable newActionBarBackground(boolean isTransparent) {
            ColorDrawable background = new ColorDrawable(get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
            if (isTransparent)
                background.setAlpha(0);
            return background;
        }
    }
}
