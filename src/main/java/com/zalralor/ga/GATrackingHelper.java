/*
 * Static helpers that build one event hit per call and send it through a shared tracker. Every hit
 * has the type "event" and the category and action of its GAAction. A screen name and a label are
 * added only when they are given.
 */
package com.zalralor.ga;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the app's analytics hits (screen, category, action, label) and sends them through the
 * tracker.
 */
public class GATrackingHelper {

    private static final Tracker tracker = new Tracker();

    public static GAScreen getDetailScreenByController(String controller) {
        // Only the controller "music" maps to the music detail screen; any other value, null
        // included, gives DETAIL.
        return "music".equals(controller) ? GAScreen.MUSIC_DETAIL : GAScreen.DETAIL;
    }

    public static void trackComment(GAScreen screen) {
        trackEvent(screen, GAAction.COMMENT, null);
    }

    public static void trackShare(GAScreen screen, String label) {
        trackEvent(screen, GAAction.SHARE, label);
    }

    /**
     * Buy and play events are sent without a screen name.
     */
    public static void trackBuyEvent(GAAction action) {
        trackEvent(null, action, null);
    }

    public static void trackPlayTrack() {
        trackEvent(null, GAAction.PLAY_TRACK, null);
    }

    private static void trackEvent(GAScreen screen, GAAction action, String label) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "event");
        // A null screen or label leaves that field out of the hit.
        if (screen != null)
            hit.put("&cd", screen.getName());
        hit.put("&ec", action.getCategory());
        hit.put("&ea", action.getAction());
        if (label != null)
            hit.put("&el", label);
        tracker.send(hit);
    }
}
