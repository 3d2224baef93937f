package wordbreak;

import android.icu.text.BreakIterator;

/**
 * Finds where a line of text may be cut without splitting a word.
 */
public final class WordBreaker {
    public final CharSequence text;
    public final BreakIterator lineBreaks = BreakIterator.getLineInstance();

    public WordBreaker(CharSequence text) {
        this.text = text;
        lineBreaks.setText(text.toString());
    }

    /**
     * Returns end where a line may break there, else the last break after start; end when start
     * to end is a single word, so a too long word is cut rather than never placed.
     */
    public final int findBreak(int start, int end) {
        if (end >= text.length() || lineBreaks.isBoundary(end)) {
            return end;
        }
        int previous = lineBreaks.preceding(end);
        return previous > start ? previous : end;
    }
}
