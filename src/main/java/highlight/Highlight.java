package highlight;

/**
 * Held by LayoutState; nothing reads it yet.
 */
public final class Highlight {
}
