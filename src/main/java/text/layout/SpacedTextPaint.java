/*
 * A Paint that keeps the width of a space up to date and measures text runs through a pooled char
 * buffer holding the shaping context. Offsets and widths are given in text coordinates and become
 * buffer coordinates by subtracting contextStart. With spaceAdjust set, editor function characters
 * are measured as their display names.
 */
package text.layout;

import android.graphics.Paint;
import android.text.GetChars;

import io.github.rosemoe.sora.util.TemporaryCharBuffer;
import io.github.rosemoe.sora.text.FunctionCharacters;

public final class SpacedTextPaint extends Paint {
    public float spaceWidth;
    public boolean spaceAdjust;

    public SpacedTextPaint(boolean spaceAdjust) {
        this.spaceAdjust = spaceAdjust;
        spaceWidth = measureText(" ");
    }

    public final int findOffsetForAdvance(GetChars tb, int start, int end, int contextStart, int contextEnd, boolean isRtl, float advance) {
        int contextLength = contextEnd - contextStart;
        char[] buf = TemporaryCharBuffer.obtain(contextLength);
        tb.getChars(contextStart, contextEnd, buf, 0);
        int index;
        try {
            // Offsets are made relative to the buffer for the call, and the result is converted
            // back: with contextStart 10 and a result of 3, the method returns 13.
            index = getOffsetForAdvance(buf, start - contextStart, end - contextStart, 0, contextLength, isRtl, advance);
        } finally {
            // The buffer goes back to the pool even if the measurement throws.
            TemporaryCharBuffer.recycle(buf);
        }
        return contextStart + index;
    }

    public final float measureRunWidth(GetChars tb, int start, int count, int contextStart, int contextCount, boolean isRtl, float[] measured, int index) {
        char[] tmp = TemporaryCharBuffer.obtain(contextCount);
        tb.getChars(contextStart, contextStart + contextCount, tmp, 0);
        // measured receives the per-char advances starting at index; w is the total advance of the
        // range.
        float w = getTextRunAdvances(tmp, start - contextStart, count, 0, contextCount, isRtl, measured, index);
        if (spaceAdjust) {
            // Special characters take the width of their display text instead of their own glyph
            for (int i = 0; i < count; i++) {
                char c = tb.charAt(start + i);
                if (FunctionCharacters.isEditorFunctionChar(c)) {
                    String subseq = FunctionCharacters.getNameForFunctionCharacter(c);
                    float adj = measureText(subseq);
                    // With an array, the glyph's measured width is swapped for the name's width.
                    // Without one, the char is measured alone so its width can be subtracted.
                    if (measured != null) {
                        w -= measured[index + i];
                        measured[index + i] = adj;
                    } else {
                        w -= measureText(Character.toString(c));
                    }
                    w += adj;
                }
            }
        }
        TemporaryCharBuffer.recycle(tmp);
        return w;
    }

    public final void updateSpaceWidth() {
        spaceWidth = measureText(" ");
    }

    /**
     * Letter spacing changes every advance, so the cached space width is refreshed.
     */
    @Override
    public final void setLetterSpacing(float spacing) {
        super.setLetterSpacing(spacing);
        updateSpaceWidth();
    }
}
