/*
 * Detail of one track of the "music" feed. onCreate shows the song and artist passed in the intent
 * and adds a play button; getDetail then fetches the whole feed. showTrack displays the row whose
 * guid equals itemId, filling the header, image, buy button and tabs. The feed list and the found
 * index are kept so the play button can hand the player the full list with a starting position.
 * Until a row matches, the play button does nothing.
 */
package com.zalralor.devpackage.music;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalralor.app_2438.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.framework.WebDetailFragment;
import com.zalralor.ga.GAAction;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * The detail of a track of the music feed, opened with the extras guid, artist and song.
 */
public class MusicDetailActivity extends BaseDetailActivity {

    private List<DataRow> tracks;
    /**
     * -1 means no feed row has matched yet; showTrack sets it to the row's index in tracks.
     */
    private int trackIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_detail);
        // The guid that getDetail looks for in the feed.
        itemId = getIntent().getStringExtra("guid");
        title = getIntent().getStringExtra("song");
        init();
        initAppBar(false);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        descriptionTV.setText(getIntent().getStringExtra("artist"));
        addFontIconToToolBar(R.string.play, true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the feed loads, or when no row matched, is ignored.
                if (trackIndex != -1) {
                    MediaPlayerHelper.getInstance().play(tracks, trackIndex);
                    GATrackingHelper.trackPlayTrack();
                }
            }
        });
        getDetail();
    }

    @Override
    public String getController() {
        // Names the API feed that getDetail loads and the controller sent with the comments
        // requests.
        return "music";
    }

    @Override
    protected void getDetail() {
        new HttpClient.FeedRequest(getController()) {
            @Override
            protected void onLoaded(List<DataRow> feed) {
                // Skips both a failed load and a screen that is already closing.
                if (feed == null || isFinishing())
                    return;
                tracks = feed;
                // Every row is checked; if several share the guid, each is shown in turn and the
                // last one stays.
                for (int i = 0; i < feed.size(); i++) {
                    if (feed.get(i).getValue(R.string.K_GUID).equals(itemId))
                        showTrack(i);
                }
            }
        }.start();
    }

    private void showTrack(int index) {
        trackIndex = index;
        DataRow track = tracks.get(index);
        setToolbarTitle(track.getValue(R.string.K_TITLE));
        // setToolbarTitle has just stored the track title in title, so this header text comes from
        // the feed row, not the intent.
        titleTV.setText(title);
        descriptionTV.setText(track.getValue(R.string.K_ARTIST));
        imageUrl = UrlUtils.getDetailImageUrl(track);
        // Without a detail image URL, the thumbnail, blurred header and gradient are all skipped.
        if (!Utils.isEmpty(imageUrl)) {
            // The thumbnail uses the list-size image, while the blurred header uses the detail
            // image.
            Glide.with(this).load(UrlUtils.getListImageUrl(track)).placeholder(Utils.getPlaceholderId()).into(thumbnailIV);
            setBlurredHeaderImage(imageUrl);
            showGradient();
        }
        buyButton = setupBuyButton(track.getValue(R.string.K_BUY_URL), R.string.buy, GAAction.BUY_MUSIC);
        initTabs(track.getValue(R.string.K_BODY));
    }

    /**
     * The info tab, and the comments tab when comments are enabled; a single tab hides the strip.
     */
    private void initTabs(String body) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(WebDetailFragment.newInstance(body), getString(R.string.info).toUpperCase());
        // The comments tab exists only when config.json enables comments.
        if (confMan.isCommentFeatureEnabled())
            adapter.addFragment(new CommentsListFragment(), getString(R.string.comments).toUpperCase());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Two-state list: the first entry matches selected tabs and gets the accent text colour;
        // the empty state set matches every other tab, which gets the header title colour.
        ColorStateList tabColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR),
                        ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR)});
        // Runs after setupWithViewPager, which creates the tabs from the adapter's titles; each
        // tab gets a centred TextView with the same text so the colour list applies.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tabView = new TextView(this);
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(tab.getText());
            tabView.setTextColor(tabColors);
            tab.setCustomView(tabView);
        }
        // With comments off only the info tab exists, so the strip is hidden.
        if (adapter.getCount() <= 1)
            hideTabLayout();
    }
}
