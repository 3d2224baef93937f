/*
 * Drives EditorPositionHandler, keyed by an int kind, and SelectionWordMover, keyed by a mode,
 * against a real CodeEditor that word-wraps at 60 by 320 pixels. Each test checks where a caret
 * motion lands, written as "line:column". setUp builds the text and waits for the wrapped layout.
 * move and step turn a line and column into a CharPosition and run the motion; at then checks that
 * the returned index agrees with its line and column. row turns a layout row plus an offset into
 * the same form, so the expected values follow the editor's own wrapping. The last test uses the
 * handler as a window insets listener on a plain View.
 */
package com.dorrirel.activitystartmanager;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import editor.selection.SelectionWordMover;
import io.github.rosemoe.sora.text.CharPosition;
import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.layout.Layout;
import io.github.rosemoe.sora.widget.layout.Row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorPositionHandlerTest {
    CodeEditor editor;
    Layout layout;

    @Before
    public void setUp() throws InterruptedException {
        editor = new CodeEditor(RuntimeEnvironment.getApplication());
        editor.setWordwrap(true);
        // Measures by char (1px in legacy graphics), so the last line wraps.
        editor.setBasicDisplayMode(true);
        editor.setText("  alpha beta\n\n\tgamma  \n" + "word ".repeat(200));
        // Each spec ORs the size with the EXACTLY mode flag, fixing the view at 60 by 320 so the
        // 1000-char line spans many rows.
        editor.measure(60 | View.MeasureSpec.EXACTLY, 320 | View.MeasureSpec.EXACTLY);
        editor.layout(0, 0, 60, 320);
        // The word wrap is worked out off the main thread.
        for (int i = 0; i < 200 && editor.getLayout().getRowCount() < 5; i++) {
            // The loop is bounded at 200 rounds of 20 ms, about 4 s. Idling the main looper
            // applies the posted wrap result. The wait stops at five rows because the tests index
            // row 5.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Captured once after the wait; later reads of row bounds assume the layout is not
        // rebuilt.
        layout = editor.getLayout();
    }

    String at(Object position) {
        CharPosition to = (CharPosition) position;
        // The position's cached index must equal the index computed from line and column, so every
        // motion is also checked for a consistent CharPosition.
        assertEquals(editor.getText().getCharIndex(to.line, to.column), to.index);
        return to.line + ":" + to.column;
    }

    String move(int kind, int line, int column) {
        return at(new EditorPositionHandler(kind).invoke(editor, editor.getText().getIndexer().getCharPosition(line, column)));
    }

    String row(int rowIndex, int column) {
        Row row = layout.getRowAt(rowIndex);
        // Row columns are relative to the row start, so the offset is added to startColumn to get
        // a line column.
        return row.lineIndex + ":" + (row.startColumn + column);
    }

    @Test
    public void rowsAndPagesMoveByTheEditorsLayout() {
        int rows = layout.getRowCount();
        // Rows that fit in the 320 px height, rounded up; a row height of 20 would give a page of
        // 16.
        int page = (int) Math.ceil(320f / editor.getRowHeight());
        assertEquals("1:0", move(16, 0, 3));
        assertEquals("1:0", move(29, 2, 3));
        // A page down from row 3 lands page rows further on and keeps the in-row column 3.
        assertEquals(row(3 + page, 3), move(20, 3, 3));
        // Starting from the third-last row, a page down is clamped to the last row and keeps the
        // in-row offset 1.
        assertEquals(row(rows - 1, 1), move(20, 3, layout.getRowAt(rows - 3).startColumn + 1));
        assertEquals(row(5, 2), move(19, 3, layout.getRowAt(5 + page).startColumn + 2));
        // From row 0 a page up has nowhere to go and stays at column 7.
        assertEquals(row(0, 7), move(19, 3, 7));
        // With a zero duration, computeScrollOffset applies the four-row scroll at once, so row 4
        // becomes the first visible row.
        editor.getScroller().startScroll(0, 0, 0, editor.getRowHeight() * 4, 0);
        editor.getScroller().computeScrollOffset();
        // Kind 21 jumps to the first visible row and kind 22 to the last, both keeping the in-row
        // offset.
        assertEquals(row(4, 2), move(21, 3, layout.getRowAt(6).startColumn + 2));
        assertEquals(row(editor.getLastVisibleRow(), 2), move(22, 0, 2));
    }

    @Test
    public void lineRowWordAndTextEdges() {
        Row wrapped = layout.getRowAt(5);
        // With enhanced home and end off, kind 23 goes to column 0 and kind 24 to the line length:
        // "\tgamma  " is 8 chars.
        editor.getProps().enhancedHomeAndEnd = false;
        assertEquals("0:0", move(23, 0, 5));
        assertEquals("2:8", move(24, 2, 1));
        // Kinds 27 and 28 work per wrapped row; the row end is endColumn - 1, the row's last char.
        assertEquals("3:" + wrapped.startColumn, move(27, 3, wrapped.startColumn + 3));
        assertEquals("3:" + (wrapped.endColumn - 1), move(28, 3, wrapped.startColumn + 3));
        // Enhanced home and end stop at the first or last non-blank first.
        editor.getProps().enhancedHomeAndEnd = true;
        // From 0:5 the first press stops at column 2, the first non-blank of "  alpha beta"; from
        // column 2 it goes on to 0.
        assertEquals("0:2", move(23, 0, 5));
        assertEquals("0:0", move(23, 0, 2));
        assertEquals("1:0", move(23, 1, 0));
        // In "\tgamma  " the last non-blank is the 'a' at index 5, so end stops first at 6 and
        // then goes from 6 to the full length 8.
        assertEquals("2:6", move(24, 2, 1));
        assertEquals("2:8", move(24, 2, 6));
        assertEquals("0:2", move(27, 0, 5));
        assertEquals("0:0", move(27, 0, 2));
        assertEquals("2:6", move(28, 2, 1));
        // In "  alpha beta", alpha spans 2-6 and beta 8-11. Kind 17 from 10 goes back to beta's
        // start at 8, and kind 18 from 3 goes forward to alpha's end at 7.
        assertEquals("0:8", move(17, 0, 10));
        assertEquals("0:7", move(18, 0, 3));
        // Kind 25 goes to the text start and kind 26 to the text end, whatever the starting line.
        assertEquals("0:0", move(25, 3, 9));
        assertEquals("3:1000", move(26, 0, 0));
    }

    String step(int mode, int line, int column) {
        return at(new SelectionWordMover(mode).selectWord(editor, editor.getText().getIndexer().getCharPosition(line, column)));
    }

    @Test
    public void leftAndRightCrossLineEnds() {
        assertEquals("0:12", step(0, 1, 0));
        assertEquals("0:0", step(0, 0, 0));
        assertEquals("1:0", step(1, 0, 12));
        assertEquals("3:1000", step(1, 3, 1000));
        // 64 chars each side are laid out; legacy graphics put the stepped caret at their start.
        assertEquals("3:36", step(0, 3, 100));
    }

    @Test
    public void insetsKinds() {
        View view = new View(RuntimeEnvironment.getApplication());
        // System bars inset by left 1, top 2, right 3, bottom 4; the IME adds 10 at the bottom.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4))
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 10)).build();
        // Kind 0 pads the view by the system bars alone and hands back the same insets object.
        assertSame(insets, new EditorPositionHandler(0).onApplyWindowInsets(view, insets));
        assertEquals("1 2 3 4", view.getPaddingLeft() + " " + view.getPaddingTop() + " " + view.getPaddingRight() + " " + view.getPaddingBottom());
        // Kind 1 drops the top inset and adds the IME height to the bottom: 4 + 10 = 14.
        new EditorPositionHandler(1).onApplyWindowInsets(view, insets);
        assertEquals("1 0 3 14", view.getPaddingLeft() + " " + view.getPaddingTop() + " " + view.getPaddingRight() + " " + view.getPaddingBottom());
    }
}
