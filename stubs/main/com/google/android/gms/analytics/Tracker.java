/*
 * Stand-in for Google Analytics' Tracker: no served analytics SDK fits beside the Play services
 * used here, and the analytics service can't be reached. It only logs the hits and keeps them.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final List<Map<String, String>> SENT = new ArrayList<Map<String, String>>();

    public void send(Map<String, String> hit) {
        Log.i("Analytics", hit.toString());
        SENT.add(hit);
    }
}
