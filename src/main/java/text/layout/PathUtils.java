/*
 * Appends a circular arc around cx, cy to a path; forceMoveTo false joins the arc to the current
 * point with a line.
 */
package text.layout;

import android.graphics.Matrix;
import android.graphics.Path;

public abstract class PathUtils {
    public static final Matrix matrix = new Matrix();

    public static void addArc(Path path, float cx, float cy, float radius, float start, float sweep) {
        path.arcTo(cx - radius, cy - radius, cx + radius, cy + radius, start, sweep, false);
    }
}
