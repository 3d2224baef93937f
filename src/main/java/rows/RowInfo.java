package rows;

/**
 * One row on screen: columns startColumn to endColumn of line lineIndex.
 */
public final class RowInfo {
    public int lineIndex;
    public int startColumn;
    public int endColumn;
}
