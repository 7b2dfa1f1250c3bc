/*
 * Keeps an ongoing foreground notification, with play, pause, next and close buttons, in step with
 * the shared MediaPlayerHelper. The service registers an observer when created, and the helper's
 * state changes decide whether the notification is created, rebuilt, set to a loading placeholder
 * or torn down. Button taps come back as start intents to this same service, which forward them to
 * the helper; the helper's resulting state changes then refresh the views. The notification field
 * works as the "showing" flag: most updates do nothing while it is null, and only a PLAYING state
 * creates it.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalralor.app_2438.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.framework.AbstractService;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class MediaPlayerNotificationService extends AbstractService {
    public static final String ACTION_PAUSE = "com.zalralor.devpackage.ACTION_PAUSE";
    public static final String ACTION_PLAY = "com.zalralor.devpackage.ACTION_PLAY";
    public static final String ACTION_CANCEL = "com.zalralor.devpackage.ACTION_CANCEL";
    public static final String ACTION_NEXT = "com.zalralor.devpackage.ACTION_NEXT";

    public static final String TAG = MediaPlayerNotificationService.class.getName();

    /**
     * Shared instance from getInstance(), so playback state read here is the same one the rest of
     * the app changes.
     */
    private MediaPlayerHelper mediaPlayerHelper;

    /**
     * Created once and then reused; showPlay, showPause and the next-button toggles only change
     * this object, so each must be followed by updateNotification before the change is seen.
     */
    private RemoteViews notificationPlayer;

    /**
     * Null means no notification is showing; removeNotification resets it so the next PLAYING
     * state builds a fresh one.
     */
    private Notification notification;
    private NotificationManager notificationMan;

    private NotificationCompat.Builder mBuilder;
    /**
     * Acquired in createNotification and released in removeNotification, so it is held only while
     * the notification is up.
     */
    private WifiManager.WifiLock wifiLock;

    private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        // Paired with unRegisterObserver in onDestroy; from here on every helper state change
        // reaches MediaPlayerObserverImpl.
        mediaPlayerHelper.registerObserver(observer);
        notificationMan = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        L.d(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        removeNotification();
        mediaPlayerHelper.unRegisterObserver(observer);
        stopSelf();
        super.onDestroy();
    }

    /**
     * The actions arrive from the PendingIntents wired up in buildNotificationPlayer. START_STICKY
     * asks the system to restart the service after it is killed, and then the intent is null,
     * which the null check covers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String action = intent.getAction();
            if(ACTION_PLAY.equals(action)) {
                // togglePlay flips the state, so isPlaying is checked first; a second tap on a
                // stale play button cannot turn playback off again.
                if(!mediaPlayerHelper.isPlaying()){
                    mediaPlayerHelper.togglePlay();
                    GATrackingHelper.trackPlayTrack();
                }
            }else if(ACTION_PAUSE.equals(action)) {
                if(mediaPlayerHelper.isPlaying())
                    mediaPlayerHelper.togglePlay();
            }
            else if(ACTION_NEXT.equals(action)){
                mediaPlayerHelper.playNextItem();
            } else if (ACTION_CANCEL.equals(action)) {
                // Pauses and drops the notification and the Wi-Fi lock, but the service itself
                // keeps running.
                mediaPlayerHelper.pause();
                removeNotification();
            }
        }
        return START_STICKY;
    }


    private void showPlay() {
        if(notificationPlayer != null) {
            notificationPlayer.setViewVisibility(R.id.pause_button, ViewGroup.GONE);
            notificationPlayer.setViewVisibility(R.id.play_button, ViewGroup.VISIBLE);
        }
    }

    private void showPause() {
        if(notificationPlayer != null) {
            notificationPlayer.setViewVisibility(R.id.play_button, ViewGroup.GONE);
            notificationPlayer.setViewVisibility(R.id.pause_button, ViewGroup.VISIBLE);
        }
    }

    private void buildNotification() {
        // Reads the item currently playing; the title, artist and thumbnail all come from that one
        // item, so they always match each other.
        DataRow currentItem = mediaPlayerHelper.getCurrentPlayingItem();
        String guid = currentItem.getValue(R.string.K_GUID);
        String songTitle = currentItem.getValue(R.string.K_TITLE);
        String artist = currentItem.getValue(R.string.K_ARTIST);
        String thumbUrl = UrlUtils.getListImageUrl(currentItem);

        final CharSequence tickerText = buildTickerText(artist, songTitle);
        mBuilder.setTicker(tickerText);

        mBuilder.setContent(buildNotificationPlayer(artist, songTitle, thumbUrl));

        // Taps open the music detail screen only when the "has_music_section" preference is set;
        // otherwise they open the home screen.
        Class targetClass = prefMan.getBoolean("has_music_section") ? MusicDetailActivity.class : HomeActivity.class;
        Intent notificationIntent = new Intent(this, targetClass);
        notificationIntent.putExtra("guid", guid);
        notificationIntent.putExtra("artist", artist);
        notificationIntent.putExtra("song", songTitle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every tap intent uses request code 0, so FLAG_UPDATE_CURRENT replaces the extras of the
        // existing PendingIntent; without it a tap could still carry the guid of an earlier track.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        notification = mBuilder.build();
    }

    private void clearNotification() {
        // Shows the loading text with an empty artist and no thumbnail URL. Because it reuses the
        // same builder and view, the buttons keep their click intents.
        mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
        notification = mBuilder.build();
        updateNotification();
    }

    private String buildTickerText(String artist, String songTitle) {
        return Strings.build(getResources().getString(R.string.now_playing), " ", songTitle, " ", "-", " ", artist);
    }

    private RemoteViews buildNotificationPlayer(String artist, String songTitle, String thumbUrl) {
        // Lazily created, so the first caller, whether buildNotification or clearNotification,
        // sets the layout.
        if (notificationPlayer == null) {
            notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
        }
        notificationPlayer.setTextViewText(R.id.track, songTitle);
        notificationPlayer.setTextViewText(R.id.artist, artist);
        // The default icon is set first, so a bitmap from the previous track does not stay on
        // screen while the new one loads.
        notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
        if(!Utils.isEmpty(thumbUrl)) {
            // Glide loads the image asynchronously. The callback writes into the shared view and
            // posts it again, and updateNotification does nothing if the notification has been
            // removed in the meantime.
            Glide.with(getApplicationContext())
                    .load(thumbUrl)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .error(Utils.getPlaceholderId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            notificationPlayer.setImageViewBitmap(R.id.thumbnail, resource);
                            updateNotification();
                        }
                    });
        }

        if (mediaPlayerHelper.isPlaying()) {
            showPause();
        } else {
            showPlay();
        }
        // The next button is shown only when the playlist has more than one item; SHOW_NEXT and
        // HIDE_NEXT can later change it directly.
        if(mediaPlayerHelper.getPlaylistCount() > 1){
            notificationPlayer.setViewVisibility(R.id.next_button, ViewGroup.VISIBLE);
        } else {
            notificationPlayer.setViewVisibility(R.id.next_button, ViewGroup.GONE);
        }
        Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
        playIntent.setAction(ACTION_PLAY);
        // All four service PendingIntents use request code 0 but carry different actions, and
        // intent matching includes the action, so each button keeps its own PendingIntent.
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.play_button, playPendingIntent);

        Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);

        Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
        nextIntent.setAction(ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);

        Intent closeIntent = new Intent(this, MediaPlayerNotificationService.class);
        closeIntent.setAction(ACTION_CANCEL);
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, closePendingIntent);

        return notificationPlayer;
    }

    private void createNotification() {
        try {
            // A new builder is made each time the notification is created, and buildNotification
            // and clearNotification reuse it until the next creation.
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.notification_icon);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setOngoing(true);

            buildNotification();

            // TAG.hashCode() is the single notification id; notify in updateNotification and
            // cancel in removeNotification must use the same value.
            startForeground(TAG.hashCode(), notification);

            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            // WIFI_MODE_FULL keeps the Wi-Fi radio on while audio streams in the background.
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception ex) {
            // If building fails before the field is set, notification stays null, so the next
            // PLAYING state tries again.
            L.e(TAG, "Error in createNotification", ex);
        }
    }

    private void removeNotification() {
        // stopForeground(true) takes the notification down together with the foreground status;
        // the explicit cancel also clears any copy posted by updateNotification.
        stopForeground(true);
        notificationMan.cancel(TAG.hashCode());
        notification = null;
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private void updateNotification() {
        if (notification != null) {
            notificationMan.notify(TAG.hashCode(), notification);
        }
    }

    private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {
        @Override
        public void handleStateChanged(MediaPlayerStates state) {
            L.d(TAG, "********* New Play State " + state.toString());
            // PAUSED, COMPLETED and IDLE all only swap the button to play; LOADING, DESTROYED and
            // any unlisted state show the loading placeholder.
            switch (state) {
                case PLAYING:
                    makeControlsForPlayingState();
                    break;
                case LOADING:
                    makeControlsForLoadingState();
                    break;
                case PAUSED:
                case COMPLETED:
                case IDLE:
                    makeControlsForPausedState();
                    break;
                case REFRESH_TITLE:
                    updatePlayerContent(false);
                    break;
                case DESTROYED:
                    updatePlayerContent(true);
                    break;
                case SHOW_NEXT:
                    showNextControls();
                    break;
                case HIDE_NEXT:
                    hideNextControls();
                    break;
                default:
                    makeControlsForLoadingState();
            }
        }

        private void hideNextControls() {
            if(notificationPlayer != null) {
                notificationPlayer.setViewVisibility(R.id.next_button, ViewGroup.GONE);
                updateNotification();
            }
        }

        private void showNextControls() {
            if(notificationPlayer != null){
                notificationPlayer.setViewVisibility(R.id.next_button, ViewGroup.VISIBLE);
                updateNotification();
            }
        }

        /**
         * true shows the loading placeholder and false rebuilds from the current item; both are
         * skipped while no notification is showing.
         */
        private void updatePlayerContent(boolean clear) {
            if(notification != null ) {
                if(clear){
                    clearNotification();
                }else{
                    buildNotification();
                    updateNotification();
                }
            }
        }

        /**
         * Loading reuses the clear path, so the old title and thumbnail are replaced by the
         * loading text.
         */
        private void makeControlsForLoadingState() {
            updatePlayerContent(true);
        }

        private void makeControlsForPausedState() {
            // The play button is shown only when a notification exists; the view itself may also
            // be null, which showPlay guards against.
            if(notification != null){
                showPlay();
                updateNotification();
            }
        }

        private void makeControlsForPlayingState() {
            // The first PLAYING state creates the notification and starts the foreground service;
            // later ones rebuild the content in place.
            if (notification == null) {
                createNotification();
            } else {
                showPause();
                updatePlayerContent(false);
            }
        }

        @Override
        public void handleNetworkStateChanged(boolean isNetworkUp) {
            makeControlsForPausedState();
            removeNotification();
        }
    }
}
