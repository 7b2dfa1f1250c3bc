package com.zalralor.helpers;

import android.app.Application;

/**
 * The application; its instance is the context for helpers that have none of their own.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App get() {
        return instance;
    }
}
