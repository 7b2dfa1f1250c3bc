/*
 * Profile of one fan: the toolbar shows the "nickname" extra, and the "fans" feed is fetched off
 * the main thread to find the row whose device id equals the "device_id" extra. That row's profile
 * image is loaded into the avatar view.
 */
package com.zalralor.devpackage.profile;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalralor.app_2438.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * A fan's profile: the nickname, and the avatar of the fans-feed row with that device id.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        init();
        title = getIntent().getStringExtra("nickname");
        initToolBar();
        final String deviceId = getIntent().getStringExtra("device_id");
        new HttpClient.FeedRequest("fans") {
            @Override
            protected void onLoaded(List<DataRow> fans) {
                // A failed load gives null, and a closing screen is left alone.
                if (fans == null || isFinishing())
                    return;
                for (DataRow fan : fans) {
                    // A missing device_id extra matches no row, so no avatar loads.
                    if (deviceId != null && deviceId.equals(fan.getValue(R.string.K_DEVICE_ID))) {
                        imageUrl = fan.getValue(R.string.K_PROFILE_IMAGE);
                        Glide.with(ProfileActivity.this).load(imageUrl).placeholder(Utils.getPlaceholderId())
                                .into((ImageView) findViewById(R.id.avatar));
                    }
                }
            }
        }.start();
    }
}
