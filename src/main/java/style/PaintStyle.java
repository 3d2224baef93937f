package style;

/**
 * Held by LayoutState; nothing reads it yet.
 */
public final class PaintStyle {
}
