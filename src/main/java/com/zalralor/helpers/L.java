/*
 * Thin static wrappers that pass a tag, a message and, for errors, a throwable straight to
 * Android's Log at verbose, debug or error level.
 */
package com.zalralor.helpers;

import android.util.Log;

/**
 * Logging in one place.
 */
public class L {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
