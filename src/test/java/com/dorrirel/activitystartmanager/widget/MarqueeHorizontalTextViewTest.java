/*
 * Draws a MarqueeHorizontalTextView holding 100 chars in a 50 by 20 box and reads scrollOffset
 * after batches of frames and idle time. The checks cover the pause before scrolling, the advance
 * of one step per frame, the stop at the end, the restart from 0, and the stop once the view
 * leaves the window.
 */
package com.dorrirel.activitystartmanager.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarqueeHorizontalTextViewTest {
    MarqueeHorizontalTextView view;

    float frames(int count, int ms) {
        // frames draws count frames onto a 50 by 20 bitmap, then advances the main looper by ms so
        // the view's delayed callbacks run.
        var canvas = new Canvas(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) view.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return view.scrollOffset;
    }

    @Test
    public void scrollsPausesAndStops() {
        var activity = Robolectric.setupActivity(Activity.class);
        view = new MarqueeHorizontalTextView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(50, 20));
        view.setText("x".repeat(100));
        // No movement during the first 1200 ms; after a further 200 ms the offset reaches 1, and
        // 30 more frames take it to 31, one per frame.
        assertEquals(0, frames(5, 1200), 0);
        assertEquals(1, frames(5, 200), 0);
        assertEquals(31, frames(30, 0), 0);
        // Offset stays capped at 51 even with 40 frames, and scrolling stops.
        assertEquals(51, frames(40, 900), 0);
        assertFalse(view.scrolling);
        // After 200 ms the offset returns to 0 and scrolling resumes.
        assertEquals(0, frames(1, 200), 0);
        assertTrue(view.scrolling);
        frames(1, 0);
        // Replacing the content detaches the view; 2000 ms later it has stopped scrolling.
        activity.setContentView(new View(activity));
        frames(0, 2000);
        assertFalse(view.scrolling);
    }
}
