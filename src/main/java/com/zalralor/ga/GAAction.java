/*
 * Analytics event types, each with the category and action text that GATrackingHelper sends as the
 * event's category and action.
 */
package com.zalralor.ga;

/**
 * Tracked events: their category and action.
 */
public enum GAAction {
    BUY_MUSIC("Music", "Buy"),
    PLAY_TRACK("Music", "Play"),
    SHARE("Social", "Share"),
    COMMENT("Social", "Comment");

    private final String category;
    private final String action;

    GAAction(String category, String action) {
        this.category = category;
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }
}
