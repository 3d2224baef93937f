/*
 * Draws runs on a fixed canvas and adds up their advance. After each call, fits records whether
 * the total is still below maxWidth, so the caller can read the outcome once layout stops.
 */
package text.layout;

import android.graphics.Canvas;

import linebreak.LineBreakState;

import java.util.ArrayList;

public final class DrawFitStep implements LineLayoutStep {
    public final TextLine paragraph;
    public final Canvas canvas;
    public final LayoutState state;
    public final float maxWidth;
    public float drawn;
    public boolean fits;

    public DrawFitStep(TextLine paragraph, Canvas canvas, LayoutState state, float maxWidth) {
        this.paragraph = paragraph;
        this.canvas = canvas;
        this.state = state;
        this.maxWidth = maxWidth;
        this.drawn = 0.0f;
        this.fits = true;
    }

    @Override
    public final boolean layoutLine(ArrayList spans, boolean hasFormatting, LineBreakState breakState) {
        drawn += TextLine.layoutRuns(paragraph, spans, hasFormatting, breakState, canvas, drawn, state);
        // Once drawn reaches maxWidth, fits becomes false, and the same false value is returned to
        // signal the end.
        fits = drawn < maxWidth;
        return fits;
    }
}
