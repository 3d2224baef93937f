package textmodel;

import io.github.rosemoe.sora.text.ContentLine;

public final class WhitespaceUtils {
    /**
     * Skips spaces and tabs at both ends of start..end; packed as (first non-blank << 32) | end of
     * the last non-blank. A blank stretch gives end for both.
     */
    public static long findNonWhitespaceBounds(int start, int end, ContentLine line) {
        int leading = start;
        while (leading < end && isWhitespace(line.charAt(leading))) {
            leading++;
        }
        int trailing = end;
        if (leading != end) {
            while (trailing > start && isWhitespace(line.charAt(trailing - 1))) {
                trailing--;
            }
        }
        return ((long) leading << 32) | trailing;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t';
    }
}
