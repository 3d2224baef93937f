package com.dorrirel.activitystartmanager;

import android.graphics.Insets;
import android.view.View;

import io.github.rosemoe.sora.widget.CodeEditor;

import data.IntLongPair;
import editing.MovementUtils;
import functions.BinaryFunction;
import graphics.InsetsValues;
import rows.EditorLayout;
import rows.RowInfo;
import textmodel.TextLine;
import textmodel.TextPosition;
import textmodel.WhitespaceUtils;
import transition.ListenerNotification;
import transition.TransitionCallbacks;
import transition.TransitionItem;
import viewcompat.ApplyInsetsListener;
import viewcompat.WindowInsetsData;
import viewcompat.WindowInsetsImpl;

/**
 * Shared callback whose behaviour is selected by {@code kind}: cursor movement targets
 * for the code editor, window insets padding and listener notifications.
 */
public final class EditorPositionHandler implements ApplyInsetsListener, BinaryFunction, ListenerNotification {
	@Override
	public Object invoke(Object receiver, Object param) {
		switch (kind) {
			case 2: {
				final Object companion = IntLongPair.Companion;
				final int first = (Integer) receiver;
				final long second = (Long) param;
				final IntLongPair pair = new IntLongPair();
				pair.first = first;
				pair.second = second;
				return pair;
			}

			case 16: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				// packed as (line << 32) | column
				final long packed = codeEditor.o.downPosition(it.line, it.column);
				return codeEditor.getText().indexer().positionAt((int) (packed >> 32), (int) (packed & 0xFFFFFFFFL));
			}

			case 17: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				final TextPosition matching = MovementUtils.wordRange(it, codeEditor.getText(), true).start;
				return codeEditor.getText().indexer().positionAt(matching.line, matching.column);
			}

			case 18: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				final TextPosition matching = MovementUtils.wordRange(it, codeEditor.getText(), false).end;
				return codeEditor.getText().indexer().positionAt(matching.line, matching.column);
			}

			case 19: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				final EditorLayout layout = codeEditor.o;
				final int visibleRowCount =
					(int) (float) Math.ceil((float) codeEditor.getHeight() / codeEditor.getRowHeight());
				final int currentRowIdx = layout.rowIndexForPosition(it.index);
				final int targetRowIdx = MovementUtils.clamp(currentRowIdx - visibleRowCount, layout.rowCount() - 1);
				final int offsetInRow = it.column - layout.rowAt(currentRowIdx).startColumn;
				final RowInfo targetRow = layout.rowAt(targetRowIdx);
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().indexer().positionAt(targetRow.lineIndex, targetColumn);
			}

			case 20: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				final EditorLayout layout = codeEditor.o;
				final int visibleRowCount =
					(int) (float) Math.ceil((float) codeEditor.getHeight() / codeEditor.getRowHeight());
				final int currentRowIdx = layout.rowIndexForPosition(it.index);
				final int targetRowIdx = MovementUtils.clamp(currentRowIdx + visibleRowCount, layout.rowCount() - 1);
				final int offsetInRow = it.column - layout.rowAt(currentRowIdx).startColumn;
				final RowInfo targetRow = layout.rowAt(targetRowIdx);
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().indexer().positionAt(targetRow.lineIndex, targetColumn);
			}

			case 21: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				final EditorLayout layout = codeEditor.o;
				final int currentRowIdx = layout.rowIndexForPosition(it.index);
				final int offsetInRow = it.column - layout.rowAt(currentRowIdx).startColumn;
				final RowInfo targetRow = layout.rowAt(codeEditor.getFirstVisibleRow());
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().indexer().positionAt(targetRow.lineIndex, targetColumn);
			}

			case 22: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				final EditorLayout layout = codeEditor.o;
				final int currentRowIdx = layout.rowIndexForPosition(it.index);
				final int offsetInRow = it.column - layout.rowAt(currentRowIdx).startColumn;
				final RowInfo targetRow = layout.rowAt(codeEditor.getLastVisibleRow());
				final int targetColumn =
					targetRow.startColumn + MovementUtils.clamp(offsetInRow, targetRow.endColumn - targetRow.startColumn);
				return codeEditor.getText().indexer().positionAt(targetRow.lineIndex, targetColumn);
			}

			case 23: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition pos = (TextPosition) param;
				if (codeEditor.getProps().z) {
					final TextLine lineText =
						codeEditor.getText().lineAt(pos.line);
					final int firstNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(0, lineText.length, lineText) >> 32);
					final boolean shouldGoToFirstNonWhitespace =
						pos.column != firstNonWhitespace
							&& firstNonWhitespace != codeEditor.getText().lineAt(pos.line).length;
					return shouldGoToFirstNonWhitespace
						? codeEditor.getText().indexer().positionAt(pos.line, firstNonWhitespace)
						: codeEditor.getText().indexer().positionAt(pos.line, 0);
				}
				return codeEditor.getText().indexer().positionAt(pos.line, 0);
			}

			case 24: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition pos = (TextPosition) param;
				final int lineEnd = codeEditor.getText().lineAt(pos.line).length;
				if (codeEditor.getProps().z) {
					final TextLine lineText =
						codeEditor.getText().lineAt(pos.line);
					final int firstNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(0, lineText.length, lineText) & 0xFFFFFFFFL);
					final boolean shouldGoToLastNonWhitespace = pos.column != firstNonWhitespace;
					return shouldGoToLastNonWhitespace
						? codeEditor.getText().indexer().positionAt(pos.line, firstNonWhitespace)
						: codeEditor.getText().indexer().positionAt(pos.line, lineEnd);
				}
				return codeEditor.getText().indexer().positionAt(pos.line, lineEnd);
			}

			case 25: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = new TextPosition();
				it.column = 0;
				it.line = 0;
				it.index = 0;
				return it;
			}

			case 26: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				return codeEditor.getText().indexer().positionAtIndex(codeEditor.getText().length);
			}

			case 27: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition pos = (TextPosition) param;
				final EditorLayout layout = codeEditor.o;
				final int rowIdx = layout.rowIndexForPosition(pos.index);
				final RowInfo row = layout.rowAt(rowIdx);
				final int end;
				if (rowIdx + 1 != layout.rowCount() && layout.rowAt(rowIdx + 1).lineIndex == row.lineIndex) {
					end = row.endColumn - 1;
				} else {
					end = row.endColumn;
				}
				if (codeEditor.getProps().z) {
					final TextLine lineText =
						codeEditor.getText().lineAt(pos.line);
					final int firstNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(row.startColumn, end, lineText) >> 32);
					final boolean shouldGoToFirstNonWhitespace =
						pos.column != firstNonWhitespace && firstNonWhitespace != end;
					return shouldGoToFirstNonWhitespace
						? codeEditor.getText().indexer().positionAt(pos.line, firstNonWhitespace)
						: codeEditor.getText().indexer().positionAt(pos.line, row.startColumn);
				}
				return codeEditor.getText().indexer().positionAt(row.lineIndex, row.startColumn);
			}

			case 28: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition pos = (TextPosition) param;
				final EditorLayout layout = codeEditor.o;
				final int rowIdx = layout.rowIndexForPosition(pos.index);
				final RowInfo row = layout.rowAt(rowIdx);
				final int end;
				if (rowIdx + 1 != layout.rowCount() && layout.rowAt(rowIdx + 1).lineIndex == row.lineIndex) {
					end = row.endColumn - 1;
				} else {
					end = row.endColumn;
				}
				if (codeEditor.getProps().z) {
					final TextLine lineText =
						codeEditor.getText().lineAt(pos.line);
					final int lastNonWhitespace = (int) (WhitespaceUtils
						.findNonWhitespaceBounds(row.startColumn, end, lineText) & 0xFFFFFFFFL);
					final boolean shouldGoToLastNonWhitespace =
						pos.column != lastNonWhitespace;
					return shouldGoToLastNonWhitespace
						? codeEditor.getText().indexer().positionAt(pos.line, lastNonWhitespace)
						: codeEditor.getText().indexer().positionAt(pos.line, end);
				}
				return codeEditor.getText().indexer().positionAt(row.lineIndex, end);
			}

			default: {
				final CodeEditor codeEditor = (CodeEditor) receiver;
				final TextPosition it = (TextPosition) param;
				// packed as (line << 32) | column
				final long packed = codeEditor.o.upPosition(it.line, it.column);
				return codeEditor.getText().indexer().positionAt((int) (packed >> 32), (int) (packed & 0xFFFFFFFFL));
			}
		}
	}

	@Override
	public void accept(TransitionCallbacks ed, TransitionItem aut) {
		switch (kind) {
			case 4:
				ed.onEnd(aut);
				return;

			case 5:
				ed.onCancel(aut);
				return;

			case 3:
				ed.onStart(aut);
				return;

			case 6:
				ed.onPause();
				return;

			default:
				ed.onResume();
				return;
		}
	}

	@Override
	public WindowInsetsData onApplyInsets(View v, WindowInsetsData insets) {
		switch (kind) {
			case 0: {
				final int mode = LogRecoderActivity.defaultMode;
				final InsetsValues bars =
					insets.impl.getInsets(519);
				v.setPadding(
					bars.left,
					bars.top,
					bars.right,
					bars.bottom
				);
				return insets;
			}

			default: {
				final String tag = MainActivity.TAG;
				final WindowInsetsImpl impl = insets.impl;
				final Insets barInsets = impl.getInsets(647).toPlatformInsets();
				final Insets imeInsets = impl.getInsets(8).toPlatformInsets();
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
