/*
 * Start screen: a themed toolbar titled with the app name, two buttons that open MapActivity on
 * the "fans" or "locations" feed, and a list of the "music" feed. The feed is fetched off the main
 * thread. When it arrives, showTracks turns each row into a title and artist entry and makes a tap
 * open MusicDetailActivity with that track's guid, artist and title. A failed load leaves the list
 * empty.
 */
package com.zalralor.devpackage.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalralor.app_2438.R;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.map.MapActivity;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the tracks of the music feed, and the two maps.
 */
public class HomeActivity extends BaseActivity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Sets context and prefMan, which the map listeners and showTracks use later.
        init();
        // Set before initToolBar, which shows the current title.
        title = getString(R.string.app_name);
        initToolBar();
        list = (ListView) findViewById(R.id.list);
        findViewById(R.id.fans_button).setOnClickListener(new MapButtonListener("fans"));
        findViewById(R.id.locations_button).setOnClickListener(new MapButtonListener("locations"));
        loadTracks();
    }

    private void loadTracks() {
        new HttpClient.FeedRequest("music") {
            @Override
            protected void onLoaded(List<DataRow> tracks) {
                // A null list means the request failed; nothing is shown then.
                if (tracks != null)
                    showTracks(tracks);
            }
        }.start();
    }

    private void showTracks(final List<DataRow> tracks) {
        // Built in feed order, so a tapped list position is also the index of its row in tracks.
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (DataRow track : tracks) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("title", track.getValue(R.string.K_TITLE));
            item.put("artist", track.getValue(R.string.K_ARTIST));
            items.add(item);
        }
        list.setAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
                new String[]{"title", "artist"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataRow track = tracks.get(position);
                Intent detail = new Intent(context, MusicDetailActivity.class);
                // These three extra names are the ones MusicDetailActivity reads: guid selects the
                // track, and artist and song fill the header until the feed loads there.
                detail.putExtra("guid", track.getValue(R.string.K_GUID));
                detail.putExtra("artist", track.getValue(R.string.K_ARTIST));
                detail.putExtra("song", track.getValue(R.string.K_TITLE));
                startActivity(detail);
            }
        });
        // Set only when the feed has at least one track; nothing here sets it back to false.
        if (!tracks.isEmpty())
            prefMan.setBoolean("has_music_section", true);
    }

    /**
     * One listener type serves both map buttons; the feed name it holds becomes MapActivity's
     * EXTRA_FEED.
     */
    private class MapButtonListener implements View.OnClickListener {

        private final String feed;

        MapButtonListener(String feed) {
            this.feed = feed;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(context, MapActivity.class).putExtra(MapActivity.EXTRA_FEED, feed));
        }
    }
}
