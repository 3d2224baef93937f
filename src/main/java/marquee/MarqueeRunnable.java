package marquee;

import com.dorrirel.activitystartmanager.widget.MarqueeHorizontalTextView;

/** Steps a marquee text: 0 draws the next frame, 1 ends the pause at the start, 2 ends the pause at the end. */
public final class MarqueeRunnable implements Runnable {
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.invalidate();
                return;
            case 1:
                if (!target.isAttachedToWindow()) return;
                target.scrollOffset = 1;
                target.scrolling = true;
                target.invalidate();
                return;
            default:
                if (!target.isAttachedToWindow()) return;
                target.scrollOffset = 0;
                target.scrolling = true;
                target.invalidate();
                return;
        }
    }

    public final MarqueeHorizontalTextView target;

    public final int kind;

    public MarqueeRunnable(MarqueeHorizontalTextView target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
