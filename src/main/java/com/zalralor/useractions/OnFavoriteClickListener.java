/*
 * Click listener that flips a favorite flag stored in preferences under a key built from the
 * controller and guid, then reports the new value through the callback. The activity argument is
 * not kept.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;

/**
 * Flips the item's favorite flag, kept under the key that the detail screen reads.
 */
public class OnFavoriteClickListener implements View.OnClickListener {

    private final String saveKey;
    private final OnUserActionFavorite callback;

    public OnFavoriteClickListener(Activity activity, String guid, String controller, OnUserActionFavorite callback) {
        // For controller "music" and guid "42" the key is "favortie_music_42"; it must match the
        // key the detail screen reads.
        this.saveKey = Strings.build("favortie", "_", controller, "_", guid);
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        PreferenceManager prefMan = PreferenceManager.get();
        // A missing key reads as false, so the first click stores true.
        boolean isFavorite = !prefMan.getBoolean(saveKey);
        prefMan.setBoolean(saveKey, isFavorite);
        callback.onFavoriteSuccess(isFavorite);
    }
}
