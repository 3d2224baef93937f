/*
 * Sums the advance of successive runs by calling TextLine.layoutRuns with a null canvas, passing
 * the running offset so each call starts where the last ended.
 */
package text.layout;

import linebreak.LineBreakState;

import java.util.ArrayList;

public final class AdvanceLineStep implements LineLayoutStep {
    public final TextLine paragraph;
    public final LayoutState state;
    public float offset;

    public AdvanceLineStep(TextLine paragraph, LayoutState state) {
        this.paragraph = paragraph;
        this.state = state;
        offset = 0.0f;
    }

    @Override
    public final boolean layoutLine(ArrayList spans, boolean hasFormatting, LineBreakState breakState) {
        offset += TextLine.layoutRuns(paragraph, spans, hasFormatting, breakState, null, offset, state);
        // Keeps going until something sets the shared limit to exactly zero, as ValueSettler does
        // when a stretch fails its check.
        return state.limit != 0.0f;
    }
}
