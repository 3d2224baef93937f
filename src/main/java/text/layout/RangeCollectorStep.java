/*
 * Splits a line's runs into width-limited ranges for wrapping. Each run is measured into
 * per-character widths, with tabs taking tabSize spaces. A run that fits is merged whole into the
 * current range. Otherwise its characters are fitted greedily and the cut is moved back to a point
 * chosen by the breaker. flushRange appends finished ranges to the shared list, and the last range
 * stays in current without being flushed.
 */
package text.layout;

import io.github.rosemoe.sora.util.TemporaryFloatBuffer;
import linebreak.LineBreakState;
import runs.TextRun;
import wordbreak.WordBreaker;

import java.util.ArrayList;

public final class RangeCollectorStep implements LineLayoutStep {
    public final TextLine paragraph;
    public final ArrayList ranges;
    public final int lineWidth;
    public final WordBreaker breaker;
    public TextRange current;
    /**
     * Width already used by current; it resets to zero on each flush.
     */
    public float currentWidth;

    public RangeCollectorStep(TextLine paragraph, ArrayList collectedRanges, int lineWidth, WordBreaker breaker) {
        this.paragraph = paragraph;
        this.ranges = collectedRanges;
        this.lineWidth = lineWidth;
        this.breaker = breaker;
        this.current = new TextRange();
        this.currentWidth = 0;
    }

    @Override
    public final boolean layoutLine(ArrayList runs, boolean hasFormatting, LineBreakState breakState) {
        for (int rangeIndex = 0, rangeCount = runs.size(); rangeIndex < rangeCount; rangeIndex++) {
            TextRun run = (TextRun) runs.get(rangeIndex);
            // Has one slot per char of the run and is recycled on both exits of the loop body.
            float[] widths = TemporaryFloatBuffer.obtain(run.end - run.start);
            int runStart = run.start;
            int runEnd = run.end;
            boolean rtl = run.rtl;
            float tabWidth = paragraph.config.tabSize * paragraph.paint.spaceWidth;
            int tabStart = runStart;
            float runWidth = 0.0f;
            // Measure the text between tabs; every tab takes a fixed width
            for (int i = runStart; i <= runEnd; i++) {
                if (i == runEnd || paragraph.text.charAt(i) == '\t') {
                    if (i > tabStart) {
                        // The whole run is the shaping context; widths land at tabStart - runStart
                        // in widths.
                        runWidth += paragraph.paint.measureRunWidth(paragraph.text, tabStart, i - tabStart, runStart, runEnd - runStart, rtl, widths, tabStart - runStart);
                    }
                    if (i < runEnd) {
                        runWidth += tabWidth;
                        // The tab's slot is set to tabWidth so that the char-fitting loop below
                        // counts it.
                        widths[i - runStart] = tabWidth;
                    }
                    tabStart = i + 1;
                }
            }
            float maxWidth = this.lineWidth;
            // The comparison is strict, so a run that would end exactly at lineWidth goes to the
            // splitting path.
            if (this.currentWidth + runWidth < maxWidth) {
                TextRange currentRange = this.current;
                // An open range takes the run's bounds; a range already started only has its end
                // moved forward.
                if (currentRange.open) {
                    int start = run.start;
                    int end = run.end;
                    currentRange.open = false;
                    currentRange.start = start;
                    currentRange.end = end;
                } else {
                    int end = run.end;
                    if (currentRange.open) {
                        throw new IllegalStateException();
                    }
                    currentRange.end = end;
                }
                this.currentWidth += runWidth;
                TemporaryFloatBuffer.recycle(widths);
                continue;
            }
            int length = run.end - run.start;
            int start = 0;
            while (start < length) {
                // The remaining width is truncated: with lineWidth 100 and 62.7 used, 37 remains.
                int available = (int) (maxWidth - this.currentWidth);
                int next = start;
                float fitted = 0.0f;
                // Find the first character that no longer fits on the current line
                while (next < length) {
                    float charWidth = widths[next];
                    // Zero-width chars can never cause the cut.
                    if (charWidth != 0.0f) {
                        fitted += charWidth;
                        if (fitted > available) {
                            break;
                        }
                    }
                    next++;
                }
                // If nothing fits and the range already holds text, the range is flushed and the
                // same start is retried on an empty line. On an empty line one char is forced in,
                // so the loop always advances.
                if (next == start) {
                    if (!this.current.open) {
                        flushRange();
                        continue;
                    }
                    next++;
                }
                int base = run.start;
                // findBreak takes absolute offsets, and the result is made relative to the run
                // again: for a run at 40 with start 0 and next 12, findBreak(40, 52) returning 47
                // gives a breakPoint of 7.
                int breakPoint = this.breaker.findBreak(base + start, base + next) - run.start;
                float breakWidth = 0.0f;
                // Only the chars up to the break count toward the range's width.
                for (int k = start; k < breakPoint; k++) {
                    breakWidth += widths[k];
                }
                TextRange currentRange = this.current;
                if (currentRange.open) {
                    int rangeBase = run.start;
                    currentRange.open = false;
                    currentRange.start = start + rangeBase;
                    currentRange.end = rangeBase + breakPoint;
                } else {
                    int end = run.start + breakPoint;
                    if (currentRange.open) {
                        throw new IllegalStateException();
                    }
                    currentRange.end = end;
                }
                this.currentWidth += breakWidth;
                // If the break falls before next, the line is full and the range is flushed. If it
                // falls at next, the range stays open for more text.
                if (next != breakPoint) {
                    flushRange();
                }
                start = breakPoint;
            }
            TemporaryFloatBuffer.recycle(widths);
        }
        return true;
    }

    /**
     * Stores the accumulated width and hands the range to the list. It then starts a new open
     * range, so the stored object is never changed again.
     */
    public final void flushRange() {
        TextRange range = this.current;
        range.width = this.currentWidth;
        this.ranges.add(range);
        this.currentWidth = 0.0f;
        this.current = new TextRange();
    }
}
