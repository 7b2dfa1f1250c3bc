/*
 * Static checks and lookups: blank and digit-only strings, whether the active network is
 * connected, the screen width in pixels and the placeholder drawable's id.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalralor.app_2438.R;

public class Utils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNumeric(String text) {
        // The string must be digits from end to end: "007" passes, while "-1", "1.5" and " 12"
        // fail even though isEmpty trims.
        return !isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isNetworkUp() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static int getDeviceWidth() {
        return App.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPlaceholderId() {
        return R.drawable.placeholder;
    }
}
