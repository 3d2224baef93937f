/*
 * Lists underline styles: none, single line, double line and wavy line.
 */
package app.decor;

public enum UnderlineStyle {
    NONE,
    LINE,
    DOUBLE_LINE,
    WAVY_LINE
}
