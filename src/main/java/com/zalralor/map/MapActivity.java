/*
 * Shows the rows of one feed as markers on a Google map. The feed name comes from the intent and
 * picks the title, the marker title field and the balloon type. Two independent async steps, the
 * map becoming ready and the feed request loading, each call addMarkers, which acts only once both
 * are done. markerRows links each marker id to its row so the info window adapter can fill the
 * balloon, and the activity's lifecycle calls are forwarded to the MapView.
 */
package com.zalralor.map;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalralor.app_2438.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.models.DataRow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the fans or the locations feed as markers on a map; a marker's info window is the
 * feed's balloon.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Intent extra holding the feed name, which is also passed to the feed request.
     */
    public static final String EXTRA_FEED = "feed";
    /**
     * Only this feed value picks the fans variant; any other value, null included, shows
     * locations.
     */
    public static final String FANS = "fans";

    private MapView mapView;
    private GoogleMap map;
    private String feed;
    private List<DataRow> rows;
    /**
     * Marker id to row, read by the info window; when it is not empty, addMarkers treats the
     * markers as already added.
     */
    private final Map<String, DataRow> markerRows = new HashMap<String, DataRow>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        init();
        feed = getIntent().getStringExtra(EXTRA_FEED);
        title = getString(FANS.equals(feed) ? R.string.fans : R.string.locations);
        initToolBar();
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs every lifecycle call forwarded to it, starting with this one before
        // getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        // Runs in parallel with getMapAsync, so either callback may come first; addMarkers waits
        // for both.
        new HttpClient.FeedRequest(feed) {
            @Override
            protected void onLoaded(List<DataRow> feedRows) {
                rows = feedRows;
                addMarkers();
            }
        }.start();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Null if the marker was not added by addMarkers.
                DataRow row = markerRows.get(marker.getId());
                if (FANS.equals(feed)) {
                    // A new balloon is built each time an info window opens, filled from the
                    // marker and its row.
                    BalloonOverlayView balloon = new BalloonOverlayView(MapActivity.this, 0);
                    balloon.setData(marker, row);
                    return balloon;
                }
                LocationsBalloonOverlayView balloon = new LocationsBalloonOverlayView(MapActivity.this, 0);
                balloon.setData(marker, row);
                return balloon;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Never called for content, because getInfoWindow always returns a full view.
                return null;
            }
        });
        // Covers the case where the rows arrived before the map.
        addMarkers();
    }

    /**
     * One marker a row, once both the map and the rows are there.
     */
    private void addMarkers() {
        // For example, if the rows load first, map is still null and nothing happens; onMapReady
        // then calls again and the markers are added. A second call after that returns early
        // because markerRows is filled.
        if (map == null || rows == null || !markerRows.isEmpty())
            return;
        for (DataRow row : rows) {
            // Every row needs latitude and longitude that parse as numbers; a missing or
            // non-numeric value throws here.
            LatLng position = new LatLng(Double.parseDouble(row.getValue(R.string.K_LATITUDE)),
                    Double.parseDouble(row.getValue(R.string.K_LONGITUDE)));
            String markerTitle = row.getValue(FANS.equals(feed) ? R.string.K_NICKNAME : R.string.K_TITLE);
            Marker marker = map.addMarker(new MarkerOptions().position(position).title(markerTitle)
                    .snippet(row.getValue(R.string.K_DESCRIPTION)));
            // Keyed by the id that the map gave the marker, which is what getInfoWindow looks up.
            markerRows.put(marker.getId(), row);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The shutting-down calls reach the map view before super, while the starting-up calls
        // above reach it after super.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
