/*
 * Covers the like and comment buttons on the music detail screen, reusing the open and button
 * helpers of that screen's test. A like toggles on and off along with its count, and a posted
 * comment shows up in the comments tab and in the button's count.
 */
package com.zalralor;

import static com.zalralor.MusicDetailActivityTest.button;
import static com.zalralor.MusicDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.app_2438.R;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.views.ActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LikesAndCommentsTest {

    @Before
    public void startApi() throws Exception {
        TestSupport.startApi();
    }

    /**
     * The counter text is read only while the counter is shown, so a hidden counter reads as empty
     * whatever text it holds.
     */
    private static String counter(ActionButton button) {
        TextView counter = button.findViewById(R.id.action_counter);
        return counter.isShown() ? counter.getText().toString() : "";
    }

    @Test
    public void aTapTogglesThisDevicesLike() throws Exception {
        MusicDetailActivity activity = open("track-2");
        final ActionButton like = button(activity, ActionButton.Type.LIKE);
        // The test first waits until the button settles unselected with no count shown, the state
        // the toggle starts from.
        TestSupport.await(() -> !like.isSelected() && counter(like).isEmpty());
        like.performClick();
        TestSupport.await(() -> like.isSelected());
        assertEquals("1", counter(like));
        like.performClick();
        TestSupport.await(() -> !like.isSelected());
        assertEquals("", counter(like));
    }

    @Test
    public void aPostedCommentIsListedAndCounted() throws Exception {
        MusicDetailActivity activity = open("track-3");
        final ActionButton comment = button(activity, ActionButton.Type.COMMENT);
        // Tapping comment moves the pager to page 1 and focuses the comment field there.
        comment.performClick();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        // instantiateItem returns the fragment the adapter already holds for page 1, which gives
        // access to that page's views.
        Fragment fragment = (Fragment) activity.getViewPager().getAdapter().instantiateItem(activity.getViewPager(), 1);
        EditText commentField = fragment.getView().findViewById(R.id.comment_et);
        assertTrue(commentField.isFocused());
        final ListView list = fragment.getView().findViewById(R.id.comments_list);
        TestSupport.await(() -> list.getAdapter() != null);

        // Posting with an empty comment field only shows a toast; nothing is added to the list.
        fragment.getView().findViewById(R.id.post_button).performClick();
        assertEquals("Write a comment first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) fragment.getView().findViewById(R.id.nickname_et)).setText("Ada");
        commentField.setText("Lovely strings");
        fragment.getView().findViewById(R.id.post_button).performClick();
        // After a successful post the row lands in the list as a map with nickname and comment
        // keys, the button counts 1 and the comment field is cleared.
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", counter(comment));
        assertEquals("", commentField.getText().toString());
        assertEquals("Ada", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("nickname"));
        assertEquals("Lovely strings", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("comment"));
    }
}
