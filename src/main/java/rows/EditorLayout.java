package rows;

import io.github.rosemoe.sora.widget.layout.Layout;
import io.github.rosemoe.sora.widget.layout.Row;

/**
 * The rows of a code editor's layout, as the movement steps read them.
 */
public final class EditorLayout {
    public final Layout layout;

    public EditorLayout(Layout layout) {
        this.layout = layout;
    }

    public final int rowIndexForPosition(int index) {
        return layout.getRowIndexForPosition(index);
    }

    public final int rowCount() {
        return layout.getRowCount();
    }

    public final RowInfo rowAt(int rowIndex) {
        final Row row = layout.getRowAt(rowIndex);
        final RowInfo info = new RowInfo();
        info.lineIndex = row.lineIndex;
        info.startColumn = row.startColumn;
        info.endColumn = row.endColumn;
        return info;
    }
}
