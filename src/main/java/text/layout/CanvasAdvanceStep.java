/*
 * Lays out runs onto a canvas and adds each call's advance to a running total, which is also the
 * start position passed to the next call. The canvas field is not final and is not set by the
 * constructor.
 */
package text.layout;

import android.graphics.Canvas;

import linebreak.LineBreakState;

import java.util.ArrayList;

public final class CanvasAdvanceStep implements LineLayoutStep {
    public final TextLine paragraph;
    public Canvas canvas;
    public final LayoutState state;
    public float advanced;

    public CanvasAdvanceStep(TextLine paragraph, LayoutState state) {
        this.paragraph = paragraph;
        this.advanced = 0.0f;
        this.state = state;
    }

    @Override
    public final boolean layoutLine(ArrayList spans, boolean hasFormatting, LineBreakState breakState) {
        advanced += TextLine.layoutRuns(paragraph, spans, hasFormatting, breakState, canvas, advanced, state);
        // Stops once the total reaches state.limit; with the default limit of Float.MAX_VALUE it
        // effectively never stops.
        return advanced < state.limit;
    }
}
