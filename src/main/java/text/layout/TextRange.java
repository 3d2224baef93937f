/*
 * A text span with its width; open means no bounds have been set yet.
 */
package text.layout;

public final class TextRange {
    public float width;
    public int start;
    public int end;
    public boolean open = true;
}
