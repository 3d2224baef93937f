/*
 * Mutable holder pairing a reusable RectF with an integer mode, default zero.
 */
package app.decor;

import android.graphics.RectF;

public final class DecorationBounds {
    public final RectF bounds = new RectF();
    public int mode = 0;
}
