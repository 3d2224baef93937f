/*
 * Plain holder for a segment's start, total width, per-char widths and offset.
 */
package text.layout;

public final class TextSegment {
    public int start;
    public float width;
    public float[] widths;
    public float offset;
}
