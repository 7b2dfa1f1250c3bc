/*
 * Plays music feed tracks through MediaPlayerHelper and its notification service. The play button
 * starts the service, and notification actions drive the player. The tests also check that a
 * one-track playlist hides the next button and that a downloaded track yields an open file
 * descriptor.
 */
package com.zalralor;

import static com.zalralor.MusicDetailActivityTest.open;
import static com.zalralor.MusicDetailActivityTest.toolbarButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalralor.app_2438.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.HttpClient;
import com.zalralor.mediaplayer.DownloadThread;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.mediaplayer.MediaPlayerNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final MediaPlayerHelper player = MediaPlayerHelper.getInstance();
    private ServiceController<MediaPlayerNotificationService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApi();
        // Robolectric's shadow player only accepts data sources it has media info for, so each
        // cached track file gets a 600000 ms duration and no preparation delay.
        for (String guid : new String[]{"track-1", "track-2"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track(guid).getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        // Only the first two tests build the service, hence the null check.
        if (service != null)
            service.destroy();
    }

    /**
     * The cache path where the tests expect each streamed track to be written.
     */
    private static File track(String guid) {
        return new File(App.get().getCacheDir(), "livestream/" + guid + ".mp3");
    }

    private View notificationView() {
        // Inflates the RemoteViews of the latest foreground notification into real views so their
        // text and visibility can be read. The views are rebuilt on every call, so they reflect
        // the current notification.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        return notification.contentView.apply(App.get(), null);
    }

    private String text(int id) {
        return ((TextView) notificationView().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return notificationView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void command(String action) {
        // Sends an action straight to the running service, as a notification button tap would,
        // with flags 0 and start id 1.
        service.get().onStartCommand(new Intent(App.get(), MediaPlayerNotificationService.class).setAction(action), 0, 1);
    }

    @Test
    public void playStreamsTheTrackAndTheNotificationDrivesThePlayer() throws Exception {
        toolbarButton(open("track-1"), R.string.play).performClick();
        Intent start = shadowOf(App.get()).getNextStartedService();
        assertEquals(MediaPlayerNotificationService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and runs create and startCommand by hand.
        service = Robolectric.buildService(MediaPlayerNotificationService.class, start).create().startCommand(0, 1);
        TestSupport.await(player::isPlaying);
        // Once the player is playing, the cached file already holds at least BUFFER_BEFORE_PLAY
        // bytes.
        assertTrue(track("track-1").length() >= DownloadThread.BUFFER_BEFORE_PLAY);
        assertEquals("Morning Tide", text(R.id.track));
        assertEquals("The Harbour Lights", text(R.id.artist));
        assertTrue(shown(R.id.pause_button) && shown(R.id.next_button));
        assertFalse(shown(R.id.play_button));

        command(MediaPlayerNotificationService.ACTION_PAUSE);
        assertFalse(player.isPlaying());
        assertTrue(shown(R.id.play_button));
        command(MediaPlayerNotificationService.ACTION_PLAY);
        assertTrue(player.isPlaying());
        assertTrue(shown(R.id.pause_button));

        // Next moves to the feed's second track. The new item is set at once, but the test has to
        // wait again before that track is playing.
        command(MediaPlayerNotificationService.ACTION_NEXT);
        assertEquals("Night Drive", player.getCurrentPlayingItem().getValue(R.string.K_TITLE));
        TestSupport.await(player::isPlaying);
        assertEquals("Night Drive", text(R.id.track));

        command(MediaPlayerNotificationService.ACTION_CANCEL);
        assertFalse(player.isPlaying());
        // Cancel stops playback and takes the service out of the foreground.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void withOneTrackTheNextButtonIsHidden() throws Exception {
        service = Robolectric.buildService(MediaPlayerNotificationService.class).create();
        // A one-item playlist from the music feed, starting at index 0.
        player.play(HttpClient.get().getFeed("music").subList(0, 1), 0);
        TestSupport.await(player::isPlaying);
        assertEquals(1, player.getPlaylistCount());
        assertFalse(shown(R.id.next_button));
    }

    @Test
    public void aDownloadedTrackHandsOnAnOpenDescriptor() throws Exception {
        // run() is called on the test thread, so the download finishes before the descriptor
        // check; the listener passed in does nothing.
        DownloadThread download = new DownloadThread(App.get(), new Handler(Looper.getMainLooper()), HttpClient.get().getFeed("music").get(0), () -> {});
        download.run();
        assertTrue(download.getFd().valid());
    }
}
