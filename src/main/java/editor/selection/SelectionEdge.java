/*
 * Names the three ends of a selection: left, right and anchor.
 */
package editor.selection;

public enum SelectionEdge {
    LEFT_SELECTION,
    RIGHT_SELECTION,
    SELECTION_ANCHOR
}
