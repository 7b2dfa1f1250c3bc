/*
 * A map info balloon for location markers. It inflates the same balloon layout and uses the avatar
 * slot as an icon. setData loads the icon URL from the DataRow with Glide and shows the marker's
 * info window again once the bitmap arrives. It hides the icon when the URL is empty or "0", and
 * sets the title and snippet from the Marker.
 */
package com.zalralor.map;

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
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class LocationsBalloonOverlayView extends FrameLayout {
	public static final String TAG = LocationsBalloonOverlayView.class.getName();

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView icon;

	/**
	 * Create the balloon overlay (bubble with title and description) that is
	 * shown when a marker is tapped.
	 * @param context
	 * @param balloonBottomOffset the bottom padding of the balloon
	 */
	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// Ten pixels of side padding, with the caller's offset as bottom padding.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		// Unlike BalloonOverlayView, the inflater comes from the passed context.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);

		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		icon = (ImageView) v.findViewById(R.id.avatar);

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
		String image = data.getValue(R.string.K_ICON_IMGURL);
		// A value of "0" counts as having no icon, the same as an empty value.
		if(!Utils.isEmpty(image) && !image.equals("0")) {
			Glide.with(layout.getContext())
					.load(image)
					.asBitmap()
					.centerCrop()
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new BitmapImageViewTarget(icon) {
						@Override
						protected void setResource(Bitmap resource) {
							super.setResource(resource);
							// Showing the info window again makes it render with the newly set
							// icon.
							item.showInfoWindow();
						}
					});
		} else {
			icon.setVisibility(GONE);
		}

		// Both branches set visibility, so stale text from an earlier marker is hidden when the
		// new marker has none.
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
    }

}
