package com.zalralor.helpers;

import android.widget.Toast;

public class MoroToast {

    private static Toast lastToast;
    private static int lastToastId;

    /**
     * Shows the text; a toast with the same id that is still showing is replaced, not stacked.
     */
    public static void makeText(int textResourceId, int duration, int toastId) {
        if (lastToast != null && lastToastId == toastId)
            lastToast.cancel();
        lastToast = Toast.makeText(App.get(), textResourceId, duration);
        lastToastId = toastId;
        lastToast.show();
    }
}
