/*
 * A map info balloon for a user marker. The constructor inflates the balloon layout into an inner
 * LinearLayout and keeps its title, snippet and avatar views. setData fills these views from a
 * Marker and a DataRow. Once Glide delivers the profile bitmap, the marker's info window is shown
 * again so it renders with the loaded image. Tapping the avatar opens an OnAvatarClickListener
 * built from the row's device id and nickname.
 */
package com.zalralor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.app_2438.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.OnAvatarClickListener;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class BalloonOverlayView extends FrameLayout {
	
	public static final String TAG = BalloonOverlayView.class.getName();
	
	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView avatar;
	private Activity activity;

	/**
	 * Create the balloon overlay (bubble with title and description) that is
	 * shown when a marker is tapped.
	 * @param activity the activity hosting the balloon
	 * @param balloonBottomOffset the bottom padding of the balloon
	 */
	public BalloonOverlayView(Activity activity, int balloonBottomOffset) {
		super(activity);
		this.activity = activity;
		// Ten pixels of side padding, with the caller's offset as bottom padding.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(activity);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) App.get()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing layout as the root attaches the inflated content to it and returns layout, so
		// the lookups below search inside it.
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);

		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		avatar = (ImageView) v.findViewById(R.id.avatar);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);
	}

	/**
	 * Sets the view data from a given overlay item.
	 * @param item The overlay item containing the relevant view data (title
	 * and description).
	 */
	public void setData(final Marker item, DataRow data) {
		layout.setVisibility(VISIBLE);
		// Both branches set visibility, so a reused balloon does not keep a title or snippet from
		// an earlier marker.
		if (!Utils.isEmpty(item.getTitle())) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(GONE);
		}
		if (!Utils.isEmpty(item.getSnippet())) {
			snippet.setVisibility(VISIBLE);
			snippet.setText(item.getSnippet());
		} else {
			snippet.setVisibility(GONE);
		}

		String profileImageUrl = data.getValue(R.string.K_PROFILE_IMAGE);
		// With no profile URL, the avatar image and its click listener are left as they were.
		if(!Utils.isEmpty(profileImageUrl)) {
			Glide.with(activity)
					.load(profileImageUrl)
					.asBitmap()
					.centerCrop()
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new BitmapImageViewTarget(avatar) {
						@Override
						protected void setResource(Bitmap resource) {
							super.setResource(resource);
							// Calling showInfoWindow after the bitmap is set makes the map render
							// the window again with the image.
							item.showInfoWindow();
						}
				});
			avatar.setOnClickListener(new OnAvatarClickListener(activity, data.getValue(R.string.K_DEVICE_ID),
					data.getValue(R.string.K_NICKNAME)));
		}
    }

}
