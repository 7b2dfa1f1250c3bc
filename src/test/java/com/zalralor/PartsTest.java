/*
 * Tests two parts on their own, outside any screen. One is the two-line check box row built from
 * attributes; the other is the advertising id task, checked for its callback thread, its limit
 * flag and its id across two runs.
 */
package com.zalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalralor.app_2438.R;
import com.zalralor.helpers.App;
import com.zalralor.views.TwoLinesCheckBoxView;

import io.rover.AdvertisingIdTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void twoLinesCheckBoxShowsItsAttributesAndReportsClicks() {
        // Builds the title, description and checked attributes that a layout would pass to the
        // row's constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkboxTitle, "New tracks")
                .addAttribute(R.attr.checkboxDescription, "Tell me when a track comes out")
                .addAttribute(R.attr.checkboxChecked, "true").build();
        TwoLinesCheckBoxView row = new TwoLinesCheckBoxView(App.get(), attrs);
        assertEquals("New tracks", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Tell me when a track comes out", ((TextView) row.findViewById(R.id.text_description)).getText().toString());
        CheckBox checkBox = row.findViewById(io.rover.R.id.checkbox);
        assertTrue(checkBox.isChecked());
        final List<Boolean> changes = new ArrayList<>();
        // The listener receives the new checked state, so one click on a checked box yields
        // exactly one false.
        row.setCheckChangeListener(changes::add);
        checkBox.performClick();
        assertEquals(1, changes.size());
        assertFalse(changes.get(0));
    }

    @Test
    public void advertisingIdTaskCallsBackOnTheMainThreadWithOneId() throws Exception {
        // Sets the secure limit_ad_tracking setting, which the task reports back as true in the
        // second result.
        Settings.Secure.putInt(App.get().getContentResolver(), "limit_ad_tracking", 1);
        final List<Object> results = new ArrayList<>();
        // Each callback appends the id and then the flag, so results holds an id and a flag per
        // run, in order.
        AdvertisingIdTask.Callback callback = (id, isLAT) -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            results.add(id);
            results.add(isLAT);
        };
        AdvertisingIdTask first = new AdvertisingIdTask(App.get());
        first.setCallback(callback);
        first.execute();
        TestSupport.await(() -> results.size() == 2);
        // A second task instance must hand back the same id as the first, checked by comparing
        // entries 0 and 2.
        AdvertisingIdTask second = new AdvertisingIdTask(App.get());
        second.setCallback(callback);
        second.execute();
        TestSupport.await(() -> results.size() == 4);
        assertTrue(results.get(0) != null);
        assertEquals(true, results.get(1));
        assertEquals(results.get(0), results.get(2));
    }
}
