/*
 * One class holds several small callbacks, and the int kind chosen at construction picks the
 * branch each time a method runs. Through Function2.invoke it computes cursor targets for a sora
 * CodeEditor: up, down, word start and end, page up and down, first and last visible row, Home and
 * End for the line or the row, and document start and end. It also packs an Integer and a Long
 * into an IntLongPair. The accept method forwards lifecycle events to TransitionCallbacks, and
 * onApplyWindowInsets turns window insets into view padding. Every editor branch returns a
 * CharPosition, taken from the text's indexer in all but one.
 */
package com.dorrirel.activitystartmanager;

import android.graphics.Insets;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import io.github.rosemoe.sora.text.CharPosition;
import io.github.rosemoe.sora.text.ContentLine;
import io.github.rosemoe.sora.util.Chars;
import io.github.rosemoe.sora.util.IntPair;
import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.layout.Layout;
import io.github.rosemoe.sora.widget.layout.Row;

import kotlin.jvm.functions.Function2;

import data.IntLongPair;
import editing.MovementUtils;
import textmodel.WhitespaceUtils;
import transition.ListenerNotification;
import transition.TransitionCallbacks;
import transition.TransitionItem;

/**
 * Shared callback whose behaviour is selected by {@code kind}: cursor movement targets
 * for the code editor, window insets padding and listener notifications.
 */
public final class EditorPositionHandler implements OnApplyWindowInsetsListener, Function2, ListenerNotification {
	@Override
	public Object invoke(Object receiver, Object param) {
		// Every editor branch casts receiver to CodeEditor and param to CharPosition, except kind
		// 2 and kinds 25 and 26, which ignore param.
		switch (kind) {
			case 2: {
				final int first = (Integer) receiver;
				final long second = (Long) param;
				final IntLongPair pair = new IntLongPair();
				pair.first = first;
				pair.second = second;
				return pair;
			}

			case 16: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				// The layout returns line and column packed into one long; IntPair splits them,
				// and the indexer fills in the matching character index.
				final long packed = codeEditor.getLayout().getDownPosition(pos.line, pos.column);
				return codeEditor.getText().getIndexer().getCharPosition(IntPair.getFirst(packed), IntPair.getSecond(packed));
			}

			case 17: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				// The third argument to Chars.findWord is true here and false in kind 18, and this
				// kind takes the range's start while kind 18 takes its end.
				final CharPosition matching = Chars.findWord(pos, codeEditor.getText(), true).getStart();
				return codeEditor.getText().getIndexer().getCharPosition(matching.line, matching.column);
			}

			case 18: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final CharPosition matching = Chars.findWord(pos, codeEditor.getText(), false).getEnd();
				return codeEditor.getText().getIndexer().getCharPosition(matching.line, matching.column);
			}

			case 19: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final Layout layout = codeEditor.getLayout();
				// Number of rows on one screen, rounded up. For example, a height of 1000 with a
				// row height of 48 gives ceil(20.83), which is 21.
				final int visibleRowCount =
					(int) Math.ceil((float) codeEditor.getHeight() / codeEditor.getRowHeight());
				final int currentRowIdx = layout.getRowIndexForPosition(pos.index);
				// The move is one screen of rows. Starting from row 30 with 21 rows per screen,
				// the target row is 9, clamped by MovementUtils.clamp against the last row index.
				final int targetRowIdx = MovementUtils.clamp(currentRowIdx - visibleRowCount, layout.getRowCount() - 1);
				// The column is kept relative to the start of the row, so wrapped rows keep the
				// same visual offset.
				final int offsetInRow = pos.column - layout.getRowAt(currentRowIdx).startColumn;
				final Row targetRow = layout.getRowAt(targetRowIdx);
				// The offset is clamped to the target row's width. With an offset of 4 and a
				// target row spanning columns 40 to 43, the result is 40 + clamp(4, 3).
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().getIndexer().getCharPosition(targetRow.lineIndex, targetColumn);
			}

			case 20: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final Layout layout = codeEditor.getLayout();
				final int visibleRowCount =
					(int) Math.ceil((float) codeEditor.getHeight() / codeEditor.getRowHeight());
				final int currentRowIdx = layout.getRowIndexForPosition(pos.index);
				final int targetRowIdx = MovementUtils.clamp(currentRowIdx + visibleRowCount, layout.getRowCount() - 1);
				final int offsetInRow = pos.column - layout.getRowAt(currentRowIdx).startColumn;
				final Row targetRow = layout.getRowAt(targetRowIdx);
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().getIndexer().getCharPosition(targetRow.lineIndex, targetColumn);
			}

			case 21: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final Layout layout = codeEditor.getLayout();
				final int currentRowIdx = layout.getRowIndexForPosition(pos.index);
				final int offsetInRow = pos.column - layout.getRowAt(currentRowIdx).startColumn;
				// Jumps to the first visible row while keeping the in-row offset, the same way the
				// page moves do.
				final Row targetRow = layout.getRowAt(codeEditor.getFirstVisibleRow());
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().getIndexer().getCharPosition(targetRow.lineIndex, targetColumn);
			}

			case 22: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final Layout layout = codeEditor.getLayout();
				final int currentRowIdx = layout.getRowIndexForPosition(pos.index);
				final int offsetInRow = pos.column - layout.getRowAt(currentRowIdx).startColumn;
				final Row targetRow = layout.getRowAt(codeEditor.getLastVisibleRow());
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().getIndexer().getCharPosition(targetRow.lineIndex, targetColumn);
			}

			case 23: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				if (codeEditor.getProps().enhancedHomeAndEnd) {
					final ContentLine lineText =
						codeEditor.getText().getLine(pos.line);
					// The high 32 bits of the packed bounds are used as the first non-whitespace
					// column.
					final int firstNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(0, lineText.length(), lineText) >> 32);
					// On the line "    foo", the first non-whitespace column is 4. From column 7
					// the cursor goes to 4, and from column 4 it goes to 0. A line of only
					// whitespace yields the line length, so the cursor goes to 0.
					final boolean shouldGoToFirstNonWhitespace =
						pos.column != firstNonWhitespace
							&& firstNonWhitespace != codeEditor.getText().getLine(pos.line).length();
					return shouldGoToFirstNonWhitespace
						? codeEditor.getText().getIndexer().getCharPosition(pos.line, firstNonWhitespace)
						: codeEditor.getText().getIndexer().getCharPosition(pos.line, 0);
				}
				return codeEditor.getText().getIndexer().getCharPosition(pos.line, 0);
			}

			case 24: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final int lineEnd = codeEditor.getText().getLine(pos.line).length();
				if (codeEditor.getProps().enhancedHomeAndEnd) {
					final ContentLine lineText =
						codeEditor.getText().getLine(pos.line);
					// End uses the low 32 bits of the same packed bounds. When the cursor is
					// already at that column, it goes to the line end.
					final int firstNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(0, lineText.length(), lineText) & 0xFFFFFFFFL);
					final boolean shouldGoToLastNonWhitespace = pos.column != firstNonWhitespace;
					return shouldGoToLastNonWhitespace
						? codeEditor.getText().getIndexer().getCharPosition(pos.line, firstNonWhitespace)
						: codeEditor.getText().getIndexer().getCharPosition(pos.line, lineEnd);
				}
				return codeEditor.getText().getIndexer().getCharPosition(pos.line, lineEnd);
			}

			case 25: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = new CharPosition();
				pos.column = 0;
				pos.line = 0;
				pos.index = 0;
				return pos;
			}

			case 26: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				// The end of the text is looked up by character index rather than by line and
				// column.
				return codeEditor.getText().getIndexer().getCharPosition(codeEditor.getText().length());
			}

			case 27: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final Layout layout = codeEditor.getLayout();
				final int rowIdx = layout.getRowIndexForPosition(pos.index);
				final Row row = layout.getRowAt(rowIdx);
				final int end;
				// When the next row continues the same line, that is, the line is soft-wrapped,
				// the row's last column is excluded, so the cursor stays on this row instead of
				// jumping to the start of the next one.
				if (rowIdx + 1 != layout.getRowCount() && layout.getRowAt(rowIdx + 1).lineIndex == row.lineIndex) {
					end = row.endColumn - 1;
				} else {
					end = row.endColumn;
				}
				if (codeEditor.getProps().enhancedHomeAndEnd) {
					final ContentLine lineText =
						codeEditor.getText().getLine(pos.line);
					// In enhanced mode the whitespace bounds are measured only within this row's
					// columns, while the result is placed on pos.line.
					final int firstNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(row.startColumn, end, lineText) >> 32);
					final boolean shouldGoToFirstNonWhitespace =
						pos.column != firstNonWhitespace && firstNonWhitespace != end;
					return shouldGoToFirstNonWhitespace
						? codeEditor.getText().getIndexer().getCharPosition(pos.line, firstNonWhitespace)
						: codeEditor.getText().getIndexer().getCharPosition(pos.line, row.startColumn);
				}
				// Without enhanced mode, the row's own lineIndex and its start column are used.
				return codeEditor.getText().getIndexer().getCharPosition(row.lineIndex, row.startColumn);
			}

			case 28: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				final Layout layout = codeEditor.getLayout();
				final int rowIdx = layout.getRowIndexForPosition(pos.index);
				final Row row = layout.getRowAt(rowIdx);
				final int end;
				if (rowIdx + 1 != layout.getRowCount() && layout.getRowAt(rowIdx + 1).lineIndex == row.lineIndex) {
					end = row.endColumn - 1;
				} else {
					end = row.endColumn;
				}
				if (codeEditor.getProps().enhancedHomeAndEnd) {
					final ContentLine lineText =
						codeEditor.getText().getLine(pos.line);
					// As in kind 24, the low 32 bits are the target. When the cursor is already
					// there, it goes to the row end computed above.
					final int lastNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(row.startColumn, end, lineText) & 0xFFFFFFFFL);
					final boolean shouldGoToLastNonWhitespace =
						pos.column != lastNonWhitespace;
					return shouldGoToLastNonWhitespace
						? codeEditor.getText().getIndexer().getCharPosition(pos.line, lastNonWhitespace)
						: codeEditor.getText().getIndexer().getCharPosition(pos.line, end);
				}
				return codeEditor.getText().getIndexer().getCharPosition(row.lineIndex, end);
			}

			default: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final CharPosition pos = (CharPosition) param;
				// Any kind not listed above moves the cursor up one row, mirroring kind 16.
				final long packed = codeEditor.getLayout().getUpPosition(pos.line, pos.column);
				return codeEditor.getText().getIndexer().getCharPosition(IntPair.getFirst(packed), IntPair.getSecond(packed));
			}
		}
	}

	@Override
	public void accept(TransitionCallbacks callbacks, TransitionItem item) {
		// Kinds 3, 4 and 5 pass the item to onStart, onEnd and onCancel; kind 6 pauses, and every
		// other kind resumes.
		switch (kind) {
			case 4:
				callbacks.onEnd(item);
				return;

			case 5:
				callbacks.onCancel(item);
				return;

			case 3:
				callbacks.onStart(item);
				return;

			case 6:
				callbacks.onPause();
				return;

			default:
				callbacks.onResume();
				return;
		}
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		switch (kind) {
			case 0: {
				// Kind 0 pads all four sides with the insets from mask 519 and returns the
				// received insets unchanged.
				final androidx.core.graphics.Insets bars =
					insets.getInsets(519);
				v.setPadding(
					bars.left,
					bars.top,
					bars.right,
					bars.bottom
				);
				return insets;
			}

			default: {
				// The top padding is set to 0, and the bottom padding adds the IME height to the
				// bar inset. With a bar bottom of 48 and an IME bottom of 800, the bottom padding
				// is 848.
				final Insets barInsets = insets.getInsets(647).toPlatformInsets();
				final Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).toPlatformInsets();
				v.setPadding(barInsets.left, 0, barInsets.right, barInsets.bottom + imeInsets.bottom);
				return insets;
			}
		}
	}

	public final int kind;

	public EditorPositionHandler(int kind) {
		this.kind = kind;
	}
}
