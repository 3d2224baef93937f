/*
 * Measures text widths using a cache per character. Tabs count as several spaces, surrogate-led
 * sequences are measured by the paint directly, and when supportsEmoji is set, editor function
 * characters count as their display names. charWidth fills the cache lazily, and measureWidth
 * builds on it, summing in thousandths.
 */
package text.layout;

import io.github.rosemoe.sora.text.FunctionCharacters;

public final class CharWidthCache {
    /**
     * Has one slot for each of the 65536 char values. A zero means the char has not been measured
     * yet, so a glyph whose width really is zero is remeasured on every call.
     */
    public final float[] charWidths = new float[65536];
    public final char[] charBuffer = new char[10];
    public final float[] widthBuffer = new float[10];
    public boolean supportsEmoji;
    public final int tabWidth;

    public CharWidthCache(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    public final float charWidth(char c, SpacedTextPaint paint) {
        int widthMultiplier;
        // A tab is measured as a space and then scaled: with tabWidth 4 and a space width of 7.5,
        // it yields 30.
        if (c == '\t') {
            widthMultiplier = this.tabWidth;
            c = ' ';
        } else {
            widthMultiplier = 1;
        }
        float width = this.charWidths[c];
        if (width == 0) {
            this.charBuffer[0] = c;
            width = paint.measureText(this.charBuffer, 0, 1);
            this.charWidths[c] = width;
        }
        return width * widthMultiplier;
    }

    public final float measureWidth(CharSequence text, int start, int end, SpacedTextPaint paint) {
        // total counts thousandths as a long. Each piece is rounded up before it is added (7.0004
        // becomes 7001), and the sum is divided back by 1000 at the end.
        long total = 0;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            // These high surrogates start a surrogate pair, so the pair is measured as a unit
            // instead of through the per-char cache.
            if (c == '\ud83c' || c == '\ud83d' || c == '\ud83e') {
                // A four-char sequence drawn as a single glyph is measured as a whole
                if (i + 4 <= end) {
                    paint.getTextWidths(text, i, i + 4, this.widthBuffer);
                    float firstWidth = this.widthBuffer[0];
                    // When the four chars form a single glyph, getTextWidths puts the whole width
                    // on the first char and zero on the other three.
                    if (firstWidth > 0 && this.widthBuffer[1] == 0 && this.widthBuffer[2] == 0 && this.widthBuffer[3] == 0) {
                        i += 4 - 1;
                        total += (long) Math.ceil(firstWidth * 1000.0f);
                        continue;
                    }
                }
                // Otherwise the pair is measured together, or a lone surrogate if the range ends
                // after it; the loop's i++ then moves past it.
                int count = Math.min(end, i + 2) - i;
                for (int k = 0; k < count; k++) {
                    this.charBuffer[k] = text.charAt(i + k);
                }
                total += (long) Math.ceil(paint.measureText(this.charBuffer, 0, count) * 1000.0f);
                i += count - 1;
                continue;
            }
            // A function char counts as the sum of the cached widths of the chars in its display
            // name.
            if (this.supportsEmoji && FunctionCharacters.isEditorFunctionChar(c)) {
                char[] chars = FunctionCharacters.getNameForFunctionCharacter(c).toCharArray();
                for (char ch : chars) {
                    total += (long) Math.ceil(charWidth(ch, paint) * 1000.0f);
                }
            } else {
                total += (long) Math.ceil(charWidth(c, paint) * 1000.0f);
            }
        }
        return total / 1000.0f;
    }
}
