/*
 * Reads assets/config.json once into a shared instance and answers the app's settings from it: the
 * base URL, the sharing and comment switches, and the theme object. A missing or unparsable file
 * leaves an empty JSON object, so the getters return their defaults: an empty string, false, or an
 * empty theme.
 */
package com.zalralor.config;

import com.zalralor.helpers.App;
import com.zalralor.helpers.L;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The settings of assets/config.json.
 */
public class ConfigManager {

    public static final String TAG = ConfigManager.class.getName();

    private static ConfigManager instance;
    private final JSONObject config;

    private ConfigManager(JSONObject config) {
        this.config = config;
    }

    public static synchronized ConfigManager get() {
        if (instance == null) {
            JSONObject config = new JSONObject();
            try {
                InputStream in = App.get().getAssets().open("config.json");
                // The "\\A" delimiter makes the whole stream one token, so next() returns the full
                // file text.
                config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
            } catch (Exception e) {
                L.e(TAG, "config.json could not be read", e);
            }
            // Set even after a failed read, so later calls do not retry the file.
            instance = new ConfigManager(config);
        }
        return instance;
    }

    public String getBaseUrl() {
        return config.optString("base_url");
    }

    public boolean isSharingFeatureEnabled() {
        return config.optBoolean("sharing_enabled");
    }

    public boolean isCommentFeatureEnabled() {
        return config.optBoolean("comments_enabled");
    }

    public JSONObject getTheme() {
        JSONObject theme = config.optJSONObject("theme");
        return theme == null ? new JSONObject() : theme;
    }
}
