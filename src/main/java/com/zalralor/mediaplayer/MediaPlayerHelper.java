/*
 * Plays a playlist one item at a time for the whole app through a single lazily created instance.
 * playItem releases the previous download and player, starts a DownloadThread for the item and,
 * when that thread reports back, startPlayer plays the file at the thread's path. Observers get
 * each state change through notifyState, and network changes through a connectivity receiver
 * registered when the instance is created. onCompletion moves on to the next item until the list
 * ends, and downloadCount makes sure only the latest download can start the player.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a playlist: each item is streamed into the cache by a DownloadThread and played from
 * there. Observers hear every state change.
 */
public class MediaPlayerHelper implements MediaPlayer.OnCompletionListener {

    public static final String TAG = MediaPlayerHelper.class.getName();

    /**
     * Created on first getInstance and kept for the life of the process.
     */
    private static MediaPlayerHelper instance;

    /**
     * A copy-on-write list lets an observer unregister itself while a notification loop is
     * running.
     */
    private final List<MediaPlayerObserverAdapter> observers = new CopyOnWriteArrayList<MediaPlayerObserverAdapter>();
    /**
     * Handler on the main thread, handed to each DownloadThread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<DataRow> playlist = new ArrayList<DataRow>();
    /**
     * -1 means no item has been chosen yet; registerObserver, togglePlay and getCurrentPlayingItem
     * check for it.
     */
    private int currentIndex = -1;
    private MediaPlayer mediaPlayer;
    private DownloadThread downloadThread;
    /**
     * Raised on each playItem; a download callback counts only if its number is still the latest.
     */
    private int downloadCount;

    private MediaPlayerHelper() {
        App.get().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // CONNECTIVITY_ACTION is sticky, so registering delivers the last broadcast at
                // once; that first delivery is skipped, so observers hear only real changes.
                if (!isInitialStickyBroadcast()) {
                    for (MediaPlayerObserverAdapter observer : observers)
                        observer.handleNetworkStateChanged(Utils.isNetworkUp());
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MediaPlayerHelper getInstance() {
        if (instance == null)
            instance = new MediaPlayerHelper();
        return instance;
    }

    public void registerObserver(MediaPlayerObserverAdapter observer) {
        observers.add(observer);
        // A new observer gets the current state at once: IDLE before any item, otherwise PLAYING
        // or PAUSED. PAUSED is also reported while an item is still loading.
        observer.handleStateChanged(currentIndex == -1 ? MediaPlayerStates.IDLE
                : isPlaying() ? MediaPlayerStates.PLAYING : MediaPlayerStates.PAUSED);
    }

    public void unRegisterObserver(MediaPlayerObserverAdapter observer) {
        observers.remove(observer);
    }

    private void notifyState(MediaPlayerStates state) {
        for (MediaPlayerObserverAdapter observer : observers)
            observer.handleStateChanged(state);
    }

    /**
     * Plays the items from the one at index on, and starts the player's notification.
     */
    public void play(List<DataRow> items, int index) {
        // Copied, so later changes to the caller's list do not move the indexes used here.
        playlist = new ArrayList<DataRow>(items);
        App.get().startService(new Intent(App.get(), MediaPlayerNotificationService.class));
        // Tells observers whether a next item can exist; a one-item list hides it.
        notifyState(playlist.size() > 1 ? MediaPlayerStates.SHOW_NEXT : MediaPlayerStates.HIDE_NEXT);
        playItem(index);
    }

    private void playItem(int index) {
        // Stops any running download and player first, so only one item is ever active.
        release();
        currentIndex = index;
        notifyState(MediaPlayerStates.REFRESH_TITLE);
        notifyState(MediaPlayerStates.LOADING);
        // A callback of a download that another item has replaced since is ignored.
        final int download = ++downloadCount;
        downloadThread = new DownloadThread(App.get(), handler, playlist.get(index), new Runnable() {
            @Override
            public void run() {
                // For example, playItem(0) makes the count 1, and skipping to playItem(1) makes it
                // 2; if the first download still reports back, 1 is not 2 and it is dropped. When
                // the numbers match, the downloadThread field is the thread that reported back.
                if (download == downloadCount)
                    startPlayer(downloadThread);
            }
        });
        downloadThread.start();
    }

    private void startPlayer(DownloadThread thread) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(thread.getPath());
            // prepare() runs synchronously, which suits a local cached file.
            mediaPlayer.prepare();
            mediaPlayer.start();
            notifyState(MediaPlayerStates.PLAYING);
        } catch (Exception e) {
            L.e(TAG, "Cannot play " + thread.getPath(), e);
            release();
        }
    }

    /**
     * Stops the download and frees the player, if there is one.
     */
    private void release() {
        if (downloadThread != null) {
            // done() is asked of the thread before its reference is dropped, so its callback is
            // also outdated by the next downloadCount.
            downloadThread.done();
            downloadThread = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // DESTROYED is sent only when a player existed; dropping just a download sends
            // nothing.
            notifyState(MediaPlayerStates.DESTROYED);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Pauses or resumes; with no player yet, plays the current item.
     */
    public void togglePlay() {
        // No player means the item never started, failed or was released, so it is downloaded and
        // played again from the start.
        if (mediaPlayer == null) {
            if (currentIndex != -1)
                playItem(currentIndex);
        } else if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            mediaPlayer.start();
            notifyState(MediaPlayerStates.PLAYING);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            notifyState(MediaPlayerStates.PAUSED);
        }
    }

    public void playNextItem() {
        // There is no wrap-around: on the last item this does nothing.
        if (currentIndex + 1 < playlist.size())
            playItem(currentIndex + 1);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // At the end of the list the finished player stays allocated and currentIndex stays on the
        // last item.
        notifyState(MediaPlayerStates.COMPLETED);
        playNextItem();
    }

    public DataRow getCurrentPlayingItem() {
        // Valid only after play(); -1 gives null rather than an index error.
        return currentIndex == -1 ? null : playlist.get(currentIndex);
    }

    public int getPlaylistCount() {
        return playlist.size();
    }
}
