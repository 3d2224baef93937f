package runs;

/**
 * Chars start to end of a line that share one direction.
 */
public final class TextRun {
    public int start;
    public int end;
    public boolean rtl;
}
