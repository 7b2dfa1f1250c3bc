/*
 * Opens the map screen for the fans feed and the locations feed and hands it a renderer's map by
 * hand. It then checks the info window that each marker gets and which screen a fan's avatar leads
 * to.
 */
package com.zalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapRendererStandIn;
import com.zalralor.app_2438.R;
import com.zalralor.devpackage.profile.ProfileActivity;
import com.zalralor.helpers.App;
import com.zalralor.map.BalloonOverlayView;
import com.zalralor.map.LocationsBalloonOverlayView;
import com.zalralor.map.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void startApi() throws Exception {
        TestSupport.startApi();
    }

    /**
     * Calls onMapReady directly with the renderer's map, then waits until the feed's markers are
     * placed; each feed used here yields two markers.
     */
    private static MapRendererStandIn openMap(String feed) throws Exception {
        Intent intent = new Intent(App.get(), MapActivity.class).putExtra(MapActivity.EXTRA_FEED, feed);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        final MapRendererStandIn renderer = new MapRendererStandIn();
        activity.onMapReady(renderer.map);
        TestSupport.await(() -> renderer.markers.size() == 2);
        return renderer;
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    private static boolean shown(View balloon, int id) {
        return balloon.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View balloon, int id) {
        return ((TextView) balloon.findViewById(id)).getText().toString();
    }

    @Test
    public void fansAreMarkersWhoseAvatarOpensTheProfile() throws Exception {
        MapRendererStandIn renderer = openMap("fans");
        // infoWindow(i) gives the view built for marker i; fan markers get a BalloonOverlayView.
        View balloon = renderer.infoWindow(0);
        assertTrue(balloon instanceof BalloonOverlayView);
        assertEquals("Marta", text(balloon, R.id.balloon_item_title));
        assertEquals("Front row at every show", text(balloon, R.id.balloon_item_snippet));
        View second = renderer.infoWindow(1);
        assertEquals("Olek", text(second, R.id.balloon_item_title));
        // The second fan's balloon keeps its title but hides the snippet view.
        assertTrue(!shown(second, R.id.balloon_item_snippet));

        balloon.findViewById(R.id.avatar).performClick();
        // The avatar click starts the profile through the application context, so the started
        // intent is read from there.
        Intent profile = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is built from that intent and shows the fan's name as its title; the
        // intent also carries the fan's device id.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        assertEquals("Marta", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("fan-device-1", profile.getStringExtra("device_id"));
    }

    @Test
    public void locationsAreMarkersWithTheirIcons() throws Exception {
        MapRendererStandIn renderer = openMap("locations");
        View hall = renderer.infoWindow(0);
        // Location markers use LocationsBalloonOverlayView. The hall shows its avatar and snippet,
        // while the store hides both.
        assertTrue(hall instanceof LocationsBalloonOverlayView);
        assertEquals("Harbour Hall", text(hall, R.id.balloon_item_title));
        assertTrue(shown(hall, R.id.avatar) && shown(hall, R.id.balloon_item_snippet));
        View store = renderer.infoWindow(1);
        assertEquals("Record Store", text(store, R.id.balloon_item_title));
        assertTrue(!shown(store, R.id.avatar) && !shown(store, R.id.balloon_item_snippet));
    }
}
