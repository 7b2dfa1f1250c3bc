/*
 * Checks the music detail screen for tracks of the music feed: what it shows, its pager tabs, the
 * order of its action buttons, and what the photo, share, favourite and buy actions start or
 * store. Its open, button and toolbarButton helpers are shared with the likes and player tests.
 */
package com.zalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalralor.app_2438.R;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailActivityTest {

    @Before
    public void startApi() throws Exception {
        TestSupport.startApi();
    }

    /**
     * Builds the screen for one guid and waits until the pager has an adapter, which the other
     * helpers and tests rely on.
     */
    static MusicDetailActivity open(String guid) throws Exception {
        Intent intent = new Intent(App.get(), MusicDetailActivity.class).putExtra("guid", guid);
        final MusicDetailActivity activity = Robolectric.buildActivity(MusicDetailActivity.class, intent).setup().get();
        TestSupport.await(() -> activity.getViewPager().getAdapter() != null);
        return activity;
    }

    /**
     * Casts every child of the action panel to ActionButton and returns the first one of the given
     * type, or null when the panel has none.
     */
    static ActionButton button(MusicDetailActivity activity, ActionButton.Type type) {
        ActionPanel panel = activity.findViewById(R.id.action_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (((ActionButton) panel.getChildAt(i)).getType() == type)
                return (ActionButton) panel.getChildAt(i);
        }
        return null;
    }

    /**
     * Finds a toolbar child whose icon_toolbar_button text equals the string resource, searching
     * each child's own subtree; null means the toolbar has no such button.
     */
    static View toolbarButton(MusicDetailActivity activity, int textId) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_view);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            TextView text = toolbar.getChildAt(i).findViewById(R.id.icon_toolbar_button);
            if (text != null && activity.getString(textId).equals(text.getText().toString()))
                return toolbar.getChildAt(i);
        }
        return null;
    }

    @Test
    public void showsTheTrackWithItsInfoTabAndActions() throws Exception {
        MusicDetailActivity activity = open("track-1");
        assertEquals("Morning Tide", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
        // On this screen the artist name appears in the news_date view.
        assertEquals("The Harbour Lights", ((TextView) activity.findViewById(R.id.news_date)).getText().toString());
        assertEquals("Morning Tide", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        ViewPager pager = activity.getViewPager();
        // Two pages: the info page at 0 and the comments page at 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("COMMENTS", pager.getAdapter().getPageTitle(1));
        // The info page's fragment view is a WebView, and the HTML loaded into it must hold the
        // track description with the line break markup shown.
        WebView info = (WebView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("Recorded live at the pier.<br />First single"));

        ActionPanel panel = activity.findViewById(R.id.action_panel);
        // Expected left-to-right order of the panel's buttons.
        ActionButton.Type[] order = {ActionButton.Type.SHARE, ActionButton.Type.FAVORITE, ActionButton.Type.LIKE, ActionButton.Type.COMMENT};
        assertEquals(order.length, panel.getChildCount());
        for (int i = 0; i < order.length; i++)
            assertEquals(order[i], ((ActionButton) panel.getChildAt(i)).getType());

        // Tapping the cover opens the photo viewer with the cover image address, and the viewer
        // uses the track title as its toolbar title.
        activity.findViewById(R.id.thumbnail_iv).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://localhost:8089/files/cover-blue.png", photo.getStringExtra("thumbnail"));
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        assertEquals("Morning Tide", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void favoriteStaysSelectedWhenTheScreenOpensAgain() throws Exception {
        MusicDetailActivity activity = open("track-3");
        assertFalse(button(activity, ActionButton.Type.FAVORITE).isSelected());
        // Favouriting writes a preference keyed by the guid, and a newly opened screen for the
        // same track reads it back as selected.
        button(activity, ActionButton.Type.FAVORITE).performClick();
        assertTrue(PreferenceManager.get().getBoolean("favortie_music_track-3"));
        assertTrue(button(open("track-3"), ActionButton.Type.FAVORITE).isSelected());
    }

    @Test
    public void shareOpensTheChooserAndTheAgeGateHoldsItBack() throws Exception {
        MusicDetailActivity activity = open("track-1");
        button(activity, ActionButton.Type.SHARE).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text is the track title followed by a link
        // carrying the guid.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Morning Tide moro://music?id=track-1", share.getStringExtra(Intent.EXTRA_TEXT));

        // Replays request 216. With result 7 the share chooser comes back only once the age_gate
        // preference reads passed, and result 6 starts nothing even then.
        activity.onActivityResult(216, 7, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        PreferenceManager.get().setString("age_gate", "passed");
        activity.onActivityResult(216, 6, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onActivityResult(216, 7, null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void buyOpensTheBuyUrlAndOnlyAToastOffline() throws Exception {
        MusicDetailActivity activity = open("track-1");
        // track-2 gets no buy button, while track-1's button opens its shop page with ACTION_VIEW.
        assertNull(toolbarButton(open("track-2"), R.string.buy));
        View buyButton = toolbarButton(activity, R.string.buy);
        buyButton.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://shop.example.com/track-1", open.getDataString());

        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(App.CONNECTIVITY_SERVICE);
        // A null active network makes the app offline, so the same tap then starts nothing and
        // shows a toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        buyButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Not available offline", ShadowToast.getTextOfLatestToast());
    }
}
