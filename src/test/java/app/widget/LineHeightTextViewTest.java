/*
 * Checks how setTextAppearance changes LineHeightTextView's line height after an explicit
 * setLineHeight(100).
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {
    @Test
    public void setsTheLineHeight() {
        var activity = Robolectric.setupActivity(Activity.class);
        var view = new LineHeightTextView(activity, null, 0);
        view.setLineHeight(100);
        view.setTextAppearance(activity, com.google.android.material.R.style.TextAppearance_Material3_BodyLarge);
        // BodyLarge brings its own 24sp line height, so 24 times scaledDensity replaces the 100,
        // within one pixel.
        assertEquals(24 * activity.getResources().getDisplayMetrics().scaledDensity, view.getLineHeight(), 1);
        view.setTextAppearance(activity, com.dorrirel.activitystartmanager.R.style.AppLineHeightOnlyTextAppearance);
        // An appearance that sets only a line height gives exactly 30 pixels.
        assertEquals(30, view.getLineHeight());
    }
}
