package com.zalralor.helpers;

import android.content.Intent;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterHelper {

    private static final TwitterAuthClient authClient = new TwitterAuthClient();

    /**
     * Hands the result of Twitter's sign-in screen to its client.
     */
    public static void proceedTwitterOperation(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
