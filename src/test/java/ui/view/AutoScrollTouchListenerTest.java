/*
 * Checks under Robolectric that a drag held 5 px above the bottom of a 20-row PopupListView makes
 * it scroll, and that ScrollSavedState survives a Parcel round trip. drag() feeds touch events to
 * the listener, and idle() lets the main looper run whatever the listener posted.
 */
package ui.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.PopupListView;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollTouchListenerTest {
    PopupListView list;
    AutoScrollTouchListener listener;

    /**
     * Every event lands at (100, 395), inside the 400 px tall list and 5 px from its bottom edge.
     */
    void drag(int action) {
        listener.onTouch(list, MotionEvent.obtain(0, 0, action, 100, 395, 0));
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void dragNearTheEdgeScrolls() {
        var activity = Robolectric.setupActivity(Activity.class);
        list = new PopupListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(20, "")));
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 400));
        idle();
        listener = new AutoScrollTouchListener(list);
        listener.enabled = true;
        // A point 5 px from the edge must give a bigger step than a point 60 px away.
        assertTrue(listener.computeScrollDelta(395, 400, 400, 1) > listener.computeScrollDelta(340, 400, 400, 1));

        list.setOnScrollChangeListener((view, x, y, oldX, oldY) -> {
            // This lifts the finger once the list has left row 0 while scrollState.lastTime is
            // negative, so scrolling must stop partway: past row 0 but short of row 19.
            if (list.getFirstVisiblePosition() > 0 && listener.scrollState.lastTime < 0) drag(MotionEvent.ACTION_UP);
        });
        drag(MotionEvent.ACTION_DOWN);
        idle();
        assertFalse(listener.edgeHit);
        assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() < 19);

        list.setOnScrollChangeListener(null);
        drag(MotionEvent.ACTION_DOWN);
        idle();
        // With no callback to lift the finger, the drag scrolls on to the last of the 20 rows.
        assertEquals(19, list.getLastVisiblePosition());
        assertFalse(listener.edgeHit);
    }

    @Test
    public void scrollSavedStateParcels() {
        var state = new ScrollSavedState(AbsSavedState.EMPTY_STATE);
        state.scrollPosition = 42;
        var parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The parcel is rewound so that reading starts at the first written field.
        parcel.setDataPosition(0);
        assertEquals(42, ScrollSavedState.CREATOR.createFromParcel(parcel).scrollPosition);
    }
}
