/*
 * Named states and events of the media player; the constants hold no data of their own.
 */
package com.zalralor.constants;

public enum MediaPlayerStates {
    IDLE, LOADING, PLAYING, PAUSED, COMPLETED, REFRESH_TITLE, DESTROYED, SHOW_NEXT, HIDE_NEXT
}
