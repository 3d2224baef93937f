/*
 * Mutable state shared by the layout steps during one pass over a line.
 */
package text.layout;

import android.graphics.Paint;

import highlight.Highlight;
import runs.TextRun;
import style.PaintStyle;

public final class LayoutState {
    public long id = -1L;
    public float scrollOffset = 0.0F;
    /**
     * AdvanceLineStep stops when this is zero and CanvasAdvanceStep stops when its advance reaches
     * it; ValueSettler zeroes it.
     */
    public float limit = Float.MAX_VALUE;
    public int lineIndex = -1;
    public float leftMargin = 0.0F;
    public float targetPosition = -1.0F;
    public int startIndex;
    public int endIndex;
    public int selectedIndex = -1;
    public PaintStyle paintStyle;
    public Paint.FontMetrics font;
    public TextRun range;
    public boolean dirty = false;
    public boolean needsRelayout;
    public ValueSettler caretTracker;
    public Highlight highlight;
}
