package com.zalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;

import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.WebHelper;
import com.zalralor.models.DataRow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Format for a sized image URL; %s takes the size as width-height, for example "300-200".
     */
    private static final String SIZED = "http://cdn.example.com/i/%s/ca/c291cmNl";

    @Test
    public void moroUrlsJoinTheirQueryWithOneQuestionMark() {
        // Null parts are left out and the first remaining parameter follows the single question
        // mark.
        assertEquals("moro://music?id=42", UrlUtils.buildMoroUrl("music", null, "42", null));
        assertEquals("moro://music?category_id=7&id=42&data_type=audio", UrlUtils.buildMoroUrl("music", "7", "42", "audio"));
        // An empty id is skipped just like a null one, so category_id is followed directly by
        // show_id.
        assertEquals("moro://music?category_id=7&show_id=9", UrlUtils.buildMoroUrl("music", "7", "", null, "9"));
        assertEquals("moro://music?show_id=9", UrlUtils.buildMoroUrl("music", null, null, null, "9"));
    }

    @Test
    public void sizedImageUrlsAreRecognisedAndTheBlankImagesRefused() {
        // Only the sized form counts as an image URL here; a plain file path and both blank image
        // constants are refused.
        assertTrue(UrlUtils.isMoroImageUrl(String.format(SIZED, "300-200")));
        assertFalse(UrlUtils.isMoroImageUrl("http://cdn.example.com/images/cover.png"));
        assertFalse(UrlUtils.isMoroImageUrl(UrlUtils.BLANK_IMAGE_URL));
        assertFalse(UrlUtils.isMoroImageUrl(UrlUtils.BLANK_IMAGE_ENCODED_URL));
        // getSize reads the width-height segment into a Point and gives null when there is none.
        assertEquals(new Point(300, 200), UrlUtils.getSize(String.format(SIZED, "300-200")));
        assertNull(UrlUtils.getSize("http://cdn.example.com/images/cover.png"));
    }

    @Test
    public void photocardsAreScaledToFitKeepingTheirOrientation() {
        // A 200x400 image within 100 and 300 halves to 100x200, and the sized segment "ca" becomes
        // "swpng".
        assertEquals("http://cdn.example.com/i/100-200/swpng/c291cmNl", UrlUtils.changeWidthScaledPhotocard(String.format(SIZED, "200-400"), 100, 300));
        // Here the height bound limits: 400 down to 200 is a factor of 0.5, so the width 100
        // becomes 50.
        assertEquals("http://cdn.example.com/i/50-200/swpng/c291cmNl", UrlUtils.changeWidthScaledPhotocard(String.format(SIZED, "100-400"), 100, 200));
        // The landscape 400x300 comes out 200x150, which fits the two bounds taken the other way
        // round, 300 wide by 150 high.
        assertEquals("http://cdn.example.com/i/200-150/swpng/c291cmNl", UrlUtils.changeWidthScaledPhotocard(String.format(SIZED, "400-300"), 150, 300));
    }

    @Test
    public void listsPreferTheThumbnailAndDetailsTheFullSizeImage() throws Exception {
        // With both fields present, lists use img and details use fullsize.
        DataRow row = new DataRow(new JSONObject("{\"img\": \"img.png\", \"fullsize\": \"full.png\"}"));
        assertEquals("img.png", UrlUtils.getListImageUrl(row));
        assertEquals("full.png", UrlUtils.getDetailImageUrl(row));
        DataRow thumbnailOnly = new DataRow(new JSONObject("{\"thumbnail\": \"thumb.png\"}"));
        // With only a thumbnail, the detail image falls back to it.
        assertEquals("thumb.png", UrlUtils.getDetailImageUrl(thumbnailOnly));
    }

    @Test
    public void theWebTemplateIsFilledFromTheThemeAndTheDevice() {
        // Newlines in the text are expected to become <br /> tags, and links are kept while
        // online.
        String html = WebHelper.constructWebDetail("First line\nsecond <a href=\"http://example.com\">link</a>");
        assertTrue(html.contains("First line<br />second"));
        // The text and link colours come from the theme in use during the test.
        assertTrue(html.contains("color: #212121;"));
        assertTrue(html.contains("a { color: #1E88E5;  }"));
        assertTrue(html.contains("width=" + Utils.getDeviceWidth() + ","));
        assertTrue(html.contains("<div class=\"container\">"));
        assertTrue(html.contains("href=\"http://example.com\""));
        // Right-to-left text marks the container with an rtl class.
        assertTrue(WebHelper.constructWebDetail("שלום עולם").contains("class=\"container rtl\""));
    }

    @Test
    public void offlineTheLinksAreDisabledAndHidden() {
        // Clearing the shadow's active network makes Utils.isNetworkUp report offline.
        shadowOf((ConnectivityManager) App.get().getSystemService(App.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String html = WebHelper.constructWebDetail("<a href=\"http://example.com\">link</a>");
        assertTrue(html.contains("display: none;"));
        assertFalse(html.contains("http://example.com"));
        // Offline, the link target is gone, replaced by a no-op javascript URL, and the links are
        // hidden.
        assertTrue(html.contains("javascript:void();"));
    }

    @Test
    public void blurSpreadsAnEdgeOverTheGivenSize() {
        // Left half black and right half white, with the edge at x = 10.
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int y = 0; y < 20; y++)
            for (int x = 10; x < 20; x++)
                source.setPixel(x, y, Color.WHITE);
        Bitmap blurred = GraphicsHelper.blur(App.get(), source, 2, 20, 10, 0, 10);
        // The result is 20 by 10, not the source's 20 by 20.
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        int edge = Color.red(blurred.getPixel(10, 5));
        // Far from the edge the colours stay pure, while at the edge the red channel lies strictly
        // between 0 and 255, a mix of the two.
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.WHITE, blurred.getPixel(19, 5));
    }
}
