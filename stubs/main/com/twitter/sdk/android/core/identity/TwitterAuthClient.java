/*
 * Stand-in for Twitter's sign-in client: the SDK is not served and sign-in is a service that can't
 * be had here. It logs the activity result handed to it and signs nobody in.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Intent;
import android.util.Log;

public class TwitterAuthClient {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TwitterAuthClient", "result " + requestCode + "/" + resultCode + ": no sign-in here");
    }
}
