/*
 * Reads and writes booleans and strings in the app's default SharedPreferences. Each get() builds
 * a new wrapper over those same preferences, and a missing key reads as false or null.
 */
package com.zalralor.helpers;

import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PreferenceManager {

    private final SharedPreferences prefs;

    private PreferenceManager() {
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(App.get());
    }

    public static PreferenceManager get() {
        return new PreferenceManager();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but the new value is visible to reads at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
