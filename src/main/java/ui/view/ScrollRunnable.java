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
        if (!listener.edgeHit) {
            return;
        }
        final ScrollState st = listener.scrollState;
        if (listener.animating) {
            listener.animating = false;
            st.start();
        }
        if (st.isFinished() || !listener.canScrollFurther()) {
            listener.edgeHit = false;
            return;
        }
        if (listener.pointerDown) {
            // The list stops tracking the touch that now scrolls it.
            listener.pointerDown = false;
            final long now = SystemClock.uptimeMillis();
            final MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            listener.targetView.onTouchEvent(cancel);
            cancel.recycle();
        }
        listener.targetView.scrollListBy(st.computeScrollDeltaY());
        listener.targetView.postOnAnimation(this);
    }
}
