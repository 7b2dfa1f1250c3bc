/*
 * Click listener that opens ProfileActivity for one device. The activity, device id and nickname
 * are fixed when it is built, and each click starts the profile screen from that activity with the
 * id and nickname as the extras device_id and nickname.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.devpackage.profile.ProfileActivity;

/**
 * Opens the profile of the user of that device.
 */
public class OnAvatarClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String deviceId;
    private final String nickname;

    public OnAvatarClickListener(Activity activity, String deviceId, String nickname) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.nickname = nickname;
    }

    @Override
    public void onClick(View v) {
        Intent profile = new Intent(activity, ProfileActivity.class);
        profile.putExtra("device_id", deviceId);
        profile.putExtra("nickname", nickname);
        activity.startActivity(profile);
    }
}
