package solver;

import android.view.View;

/** A view's place in a constraint layout: its anchors, size, limits and last measure. */
public class Widget {
    public final Anchor leftAnchor = new Anchor();
    public final Anchor topAnchor = new Anchor();
    public final Anchor rightAnchor = new Anchor();
    public final Anchor bottomAnchor = new Anchor();
    public Widget parent;
    public View view;
    public int visibility;
    public int width;
    public int height;
    public int baseline;
    /** How a match-constraint side is sized: 0 spread, 1 wrap. */
    public int matchWidthMode;
    public int matchHeightMode;
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
    /** Width over height, 0 when none. */
    public float dimensionRatio;
    public int lastWidthSpec;
    public int lastHeightSpec;
    public boolean measureRequested = true;
    public boolean horizontallyResolved;
    public boolean verticallyResolved;

    public final int getWidth() {
        return visibility == View.GONE ? 0 : width;
    }

    public final int getHeight() {
        return visibility == View.GONE ? 0 : height;
    }

    public final boolean isResolvedHorizontally() {
        return horizontallyResolved;
    }

    public final boolean isResolvedVertically() {
        return verticallyResolved;
    }

    public final boolean isMeasureRequested() {
        return measureRequested && visibility != View.GONE;
    }
}
