/*
 * Click listener for likes through the /likes API. getLikesCount fetches the current count with a
 * GET, and a click sends a POST that toggles this device's like, but only when the network is up.
 * Both use the same controller, guid and device id, and report the count and liked flag from the
 * JSON reply through the callback.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.zalralor.app_2438.R;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Utils;

import org.json.JSONObject;

/**
 * Reads and toggles this device's like of an item through the API, and reports the count and
 * whether this device likes it.
 */
public class OnLikeClickListener implements View.OnClickListener {

    private final String guid;
    private final String controller;
    private final String deviceId;
    private final OnUserActionLiked callback;

    public OnLikeClickListener(Activity activity, String guid, String controller, OnUserActionLiked callback) {
        this.guid = guid;
        this.controller = controller;
        this.callback = callback;
        // The platform's ANDROID_ID stands for this device in the like requests.
        this.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void getLikesCount() {
        request(false);
    }

    @Override
    public void onClick(View v) {
        // Offline, a toast is shown instead of a request; the fixed toast id lets repeated taps
        // replace one toast rather than stack.
        if (!Utils.isNetworkUp())
            MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215133);
        else
            request(true);
    }

    /**
     * toggle true sends a POST that changes the like; false sends a GET that only reads it.
     */
    private void request(final boolean toggle) {
        new HttpClient.Request<JSONObject>() {
            @Override
            protected JSONObject load() throws Exception {
                // The parameters are a flat list of name and value pairs.
                String[] params = {"controller", controller, "guid", guid, "device_id", deviceId};
                return new JSONObject(toggle ? HttpClient.get().postJson("/likes", params)
                        : HttpClient.get().getJson("/likes", params));
            }

            @Override
            protected void onLoaded(JSONObject likes) {
                // A null reply skips the callback; missing fields read as count 0 and liked false.
                if (likes != null)
                    callback.onLikedSuccess(likes.optInt("count"), likes.optBoolean("liked"));
            }
        }.start();
    }
}
