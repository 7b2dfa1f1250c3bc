/*
 * Full-screen photo: reads the "title" and "thumbnail" extras, shows the title in the themed
 * toolbar and loads the image with Glide into the photo view, with the app placeholder until it
 * arrives.
 */
package com.zalralor.devpackage;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalralor.app_2438.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.Utils;

/**
 * Shows the image of the "thumbnail" URL under its "title".
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        init();
        // Read before initToolBar, which shows whatever title holds at that moment.
        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("thumbnail");
        initToolBar();
        Glide.with(this).load(imageUrl).placeholder(Utils.getPlaceholderId()).into((ImageView) findViewById(R.id.photo));
    }
}
