/*
 * Drives the home screen against the test API. It waits for the music feed list and checks its
 * rows, then checks which screen and extras a row tap starts and which feed each of the two map
 * buttons asks for.
 */
package com.zalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.app_2438.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.map.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void startApi() throws Exception {
        TestSupport.startApi();
    }

    @Test
    public void listsTheMusicFeedAndOpensATrackAndTheMaps() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.list);
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Without a measure and layout pass the ListView creates no child views, and getChildAt
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        assertEquals("Morning Tide", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("The Harbour Lights", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        assertTrue(PreferenceManager.get().getBoolean("has_music_section"));

        // Position 1 is the second row, the track-2 item, whose guid, artist and song go out as
        // extras to the detail screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("track-2", detail.getStringExtra("guid"));
        assertEquals("Neon Roads", detail.getStringExtra("artist"));
        assertEquals("Night Drive", detail.getStringExtra("song"));

        // Each map button names the feed the map screen should load in EXTRA_FEED.
        home.findViewById(R.id.fans_button).performClick();
        assertEquals("fans", shadowOf(home).getNextStartedActivity().getStringExtra(MapActivity.EXTRA_FEED));
        home.findViewById(R.id.locations_button).performClick();
        assertEquals("locations", shadowOf(home).getNextStartedActivity().getStringExtra(MapActivity.EXTRA_FEED));
    }
}
