package editor.selection;

/**
 * Mutable; DEFAULT is one shared instance, so writes to it are seen everywhere.
 */
public final class TextPosition {
    public final static TextPosition DEFAULT = new TextPosition();
    public int line;
    public int column;
}
