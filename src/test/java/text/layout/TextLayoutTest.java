/*
 * Exercises text measurement and line layout steps on a SpacedTextPaint. runs turns start/end
 * pairs into TextRun lists. The first test checks run widths, per-char advances, offset lookup and
 * CharWidthCache rounding for tabs, surrogate pairs and ESC. The second drives AdvanceLineStep,
 * ValueSettler, CanvasAdvanceStep and DrawFitStep over one shared LayoutState, whose limit decides
 * where layout stops. The third collects TextRange pieces cut at WordBreaker's break points.
 */
package text.layout;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.github.rosemoe.sora.util.TemporaryFloatBuffer;
import runs.TextRun;
import wordbreak.WordBreaker;

/** Legacy graphics: measureText gives textScaleX a char, run advances 0; tab 4, ESC by name 3 (2 with no array). */
@RunWith(RobolectricTestRunner.class)
public class TextLayoutTest {
    SpacedTextPaint paint = new SpacedTextPaint(true);

    ArrayList runs(int... bounds) {
        ArrayList runs = new ArrayList();
        // Consecutive values form start/end pairs; an odd count would read past the array.
        for (int i = 0; i < bounds.length; i += 2) {
            TextRun run = new TextRun();
            run.start = bounds[i];
            run.end = bounds[i + 1];
            runs.add(run);
        }
        return runs;
    }

    @Test
    public void measuresTabsSurrogatesEmojiAndSpecialChars() {
        SpannableStringBuilder text = new SpannableStringBuilder("xxab\u001bcd");
        float[] advances = new float[6];
        // Only ESC has width here: 3 with an array. Its advance is written at slot 1 + (4 - 2) =
        // 3, the offset plus its index from the run start.
        assertEquals(3, paint.measureRunWidth(text, 2, 5, 2, 5, false, advances, 1), 0);
        assertEquals("[0.0, 0.0, 0.0, 3.0, 0.0, 0.0]", Arrays.toString(advances));
        // Without an advances array ESC measures 2, per the class note.
        assertEquals(3 - 1, paint.measureRunWidth(text, 2, 5, 2, 5, false, null, 0), 0);
        // An advance of 3 over range 2..7 maps to offset 2.
        assertEquals(2, paint.findOffsetForAdvance(text, 2, 7, 2, 7, false, 3));

        // A third per char, so each rounding up to thousandths shows.
        paint.setTextScaleX(1 / 3f);
        CharWidthCache cache = new CharWidthCache(4);
        // Each width rounds up to thousandths: 'a' gives 1/3 → 0.334, the tab 4/3 → 1.334,
        // together 1.668.
        assertEquals(1.668f, cache.measureWidth("a\t", 0, 2, paint), 0);
        // A pair is measured as one; four chars whose widths come back 0 are no single glyph.
        assertEquals(0.667f, cache.measureWidth("\uD83D\uDE00", 0, 2, paint), 0);
        // A lone high surrogate is measured as a single char, 0.334.
        assertEquals(0.334f, cache.measureWidth("\uD83D\uDE00", 0, 1, paint), 0);
        assertEquals(1.334f, cache.measureWidth("\uD83D\uDC4D\uD83C\uDFFD", 0, 4, paint), 0);
        // With supportsEmoji on, ESC is measured as its 3-char name: 3 × 0.334 = 1.002.
        assertEquals(0.334f, cache.measureWidth("\u001b", 0, 1, paint), 0);
        cache.supportsEmoji = true;
        assertEquals(1.002f, cache.measureWidth("\u001b", 0, 1, paint), 0);
    }

    @Test
    public void stepsLayOutRunsAndStopWhereTheySay() {
        TextLine line = new TextLine(new SpannableStringBuilder("a\u001b\tb\u001b c\u001b"), paint, 4);
        // The text is a, ESC, tab, b, ESC, blank, c, ESC; the three ESCs at 2 each plus the tab at
        // 4 give 10, and the other chars give 0.
        float advance = 2 + 4 + 2 + 2;
        LayoutState state = new LayoutState();
        ArrayList all = runs(0, 8);
        AdvanceLineStep advancing = new AdvanceLineStep(line, state);
        // true means every run was laid out, and the offset grows by the line's full advance.
        assertTrue(advancing.layoutLine(runs(0, 5, 5, 8), false, null));
        assertEquals(advance, advancing.offset, 0);

        ValueSettler settler = new ValueSettler();
        settler.state = state;
        settler.idle = true;
        settler.checker = (start, end) -> end - start < 15;
        settler.update(0, 10);
        settler.update(10, 14);
        settler.update(20, 30);
        // After these updates the shared limit is still unbounded; the next two bring it down to
        // 0.
        assertEquals(Float.MAX_VALUE, state.limit, 0);
        settler.update(30, 40);
        settler.update(50, 60);
        assertEquals(0, state.limit, 0);
        // With limit 0 the step reports stopping, yet the offset still gains a full advance, to
        // 20.
        assertFalse(advancing.layoutLine(all, false, null));
        assertEquals(advance * 2, advancing.offset, 0);

        ArrayList<String> drawn = new ArrayList<>();
        CanvasAdvanceStep drawing = new CanvasAdvanceStep(line, state);
        drawing.canvas = new Canvas() {
            @Override
            public void drawTextRun(CharSequence text, int start, int end, int from, int to, float x, float y, boolean rtl, Paint paint) {
                drawn.add(text.subSequence(start, end) + "@" + x);
            }
        };
        // Limit 0 stops drawing too.
        assertFalse(drawing.layoutLine(all, false, null));
        state.limit = advance * 2.5f;
        drawn.clear();
        assertTrue(drawing.layoutLine(runs(0, 5, 5, 8), false, null));
        // Each x is the previous one plus the width passed: a+ESC (2) and the tab (4) move 10 to
        // 16, and b+ESC (2) moves 16 to 18. The tab is not drawn as text.
        assertEquals("[a\u001b@10.0, b\u001b@16.0,  c\u001b@18.0]", drawn.toString());
        assertFalse(drawing.layoutLine(all, false, null));

        // A width one above the line's advance fits; exactly the advance does not, and fits stays
        // false.
        DrawFitStep fitting = new DrawFitStep(line, null, state, advance + 1);
        assertTrue(fitting.layoutLine(all, false, null));
        fitting = new DrawFitStep(line, null, state, advance);
        assertFalse(fitting.layoutLine(all, false, null) || fitting.fits);
    }

    /** '#' stands for ESC. */
    String collect(String text, int lineWidth, int... bounds) {
        String real = text.replace('#', '\u001b');
        ArrayList<TextRange> ranges = new ArrayList<>();
        // Legacy advances are never written, so the pooled width buffer is taken out first.
        TemporaryFloatBuffer.obtain(0);
        RangeCollectorStep step = new RangeCollectorStep(new TextLine(new SpannableStringBuilder(real), paint, 4), ranges, lineWidth, new WordBreaker(real));
        assertTrue(step.layoutLine(runs(bounds), false, null));
        // The last pending range is only added when flushed.
        step.flushRange();
        String cut = "";
        for (TextRange range : ranges) {
            cut += text.substring(range.start, range.end) + range.width + "|";
        }
        return cut;
    }

    @Test
    public void rangesAreCutWhereTheBreakerAllows() {
        // ESC is 3 here, so "a# b# " is 6; a third ESC would make 9, over the width 8, so the cut
        // falls at the blank before it.
        assertEquals("a# b# 6.0|c# d#6.0|", collect("a# b# c# d#", 8, 0, 3, 3, 11));
        // With no break point, "####" is cut after two ESCs, at 6, since a third would reach 9 >
        // 7.
        assertEquals("##6.0|##6.0|", collect("####", 7, 0, 4));
        // ESC 3 plus tab 4 is 7 ≤ 8; the next ESC would make 10, so it starts a new range.
        assertEquals("#\t7.0|#3.0|", collect("#\t#", 8, 0, 3));
        // Width 2 is below one ESC's 3, yet each ESC still gets its own range instead of none.
        assertEquals("#3.0|#3.0|", collect("##", 2, 0, 2));
    }
}
