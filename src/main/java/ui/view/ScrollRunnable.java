package ui.view;

import android.os.SystemClock;
import android.view.MotionEvent;

/** One frame of an auto-scroll: scrolls the list and posts itself again until the scroll is done. */
public final class ScrollRunnable implements Runnable {
    public final AutoScrollTouchListener listener;

    public ScrollRunnable(AutoScrollTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final AutoScrollTouchListener it = listener;
        if (!it.edgeHit) {
            return;
        }
        final ScrollState st = it.scrollState;
        if (it.animating) {
            it.animating = false;
            st.start();
        }
        if (st.isFinished() || !it.canScrollFurther()) {
            it.edgeHit = false;
            return;
        }
        if (it.pointerDown) {
            // The list stops tracking the touch that now scrolls it.
            it.pointerDown = false;
            final long now = SystemClock.uptimeMillis();
            final MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            it.targetView.onTouchEvent(cancel);
            cancel.recycle();
        }
        it.targetView.scrollListBy(st.computeScrollDeltaY());
        it.targetView.postOnAnimation(this);
    }
}
