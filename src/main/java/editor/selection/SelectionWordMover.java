/*
 * Moves a cursor position in a code editor one step left or right, and also serves as a typed
 * callback whose behavior is fixed by the mode given at construction. For a step, it copies up to
 * 64 characters on either side of the column into a per-thread buffer, places the cursor there,
 * lets Android's Selection helpers move it once, and maps the result back to a line and column. At
 * line edges the result wraps to the neighbouring line, and the buffer is emptied after every
 * step.
 */
package editor.selection;

import android.text.Editable;
import android.text.Selection;

import io.github.rosemoe.sora.text.CharPosition;
import io.github.rosemoe.sora.text.Content;
import io.github.rosemoe.sora.text.ContentLine;
import io.github.rosemoe.sora.util.IntPair;
import io.github.rosemoe.sora.widget.CodeEditor;

import kotlin.jvm.internal.Intrinsics;

import events.ChangeEvent;
import events.DetectEvent;
import events.Emitter;
import events.Event;
import events.EventListener;
import events.Relay;
import events.ValueEvent;

import function.Operation;
import function.Transform;

import handler.Callback;

import host.Host;

import text.LayoutHelper;

public final class SelectionWordMover implements Transform, Operation, EventListener, Callback {
    /**
     * A mode of 0 makes selectWord step left and any other value steps right; accept and check
     * read 5, 6, 2 and 3 to choose their event or value types.
     */
    public final int mode;
    @Override
    public void accept(Event event) {
        // The casts only check the event type.
        switch (mode) {
            case 5: {
                ValueEvent observableValue = (ValueEvent)event;
                break;
            }
            case 6: {
                ChangeEvent observableValue = (ChangeEvent)event;
                break;
            }
            default: {
                DetectEvent detector = (DetectEvent)event;
                break;
            }
        }
    }

    public SelectionWordMover(int mode) {
        this.mode = mode;
    }

    @Override
    public Object selectWord(Object textEditor, Object position) {
        switch (mode) {
            case 0: {
                CodeEditor editor = (CodeEditor) textEditor;
                CharPosition pos = (CharPosition) position;
                Intrinsics.checkNotNullParameter(pos, "pos");
                long packed = IntPair.pack(pos.line, pos.column);
                int line = IntPair.getFirst(packed), column = IntPair.getSecond(packed);
                // Each thread gets its own LayoutHelper, created on first use, so calls on
                // different threads work on different buffers.
                ThreadLocal<LayoutHelper> threadLocal = LayoutHelper.threadLocal;
                LayoutHelper helper = threadLocal.get();
                if (helper == null) {
                    helper = new LayoutHelper();
                    threadLocal.set(helper);
                }
                Content text = editor.getText();
                ContentLine textLine = text.getLine(line);
                // Window example: column 100 on a 300-character line copies characters 36 up to
                // 165 exclusive, and the cursor lands at index 64 of the copy.
                int offset = Math.max(0, column - 64);
                Editable sel = helper.text;
                sel.append(textLine, offset, Math.min(textLine.length(), column + 65));
                // Clamping to the copy's length keeps the cursor inside the buffer when the column
                // lies past the copied text.
                Selection.setSelection(sel, Math.min(column - offset, sel.length()));
                Selection.moveLeft(sel, helper.layout);
                int selection = Selection.getSelectionStart(sel);
                // Clearing the text and the selection leaves the per-thread buffer empty;
                // otherwise the next append would add to the old text.
                sel.clear();
                Selection.removeSelection(sel);
                // Adding the offset back turns a copy index into a line column, for example 63
                // plus 36 gives column 99.
                int target = selection + offset;
                long pair;
                if (target == column && column == 0) {
                    // At the line start, step back to the end of the previous line.
                    if (line == 0) pair = 0;
                    else pair = IntPair.pack(--line, text.getLine(line).length());
                } else {
                    pair = IntPair.pack(line, target);
                }

                return editor.getText().getIndexer().getCharPosition(IntPair.getFirst(pair), IntPair.getSecond(pair));
            }
            default: {
                CodeEditor editor = (CodeEditor)textEditor;
                CharPosition pos = (CharPosition) position;
                Intrinsics.checkNotNullParameter(pos, "pos");
                long packed = IntPair.pack(pos.line, pos.column);
                int line = IntPair.getFirst(packed);
                int column = IntPair.getSecond(packed);
                int lineLength = editor.getText().getLine(line).length();
                ThreadLocal<LayoutHelper> threadLocal = LayoutHelper.threadLocal;
                LayoutHelper helper = threadLocal.get();
                if (helper == null) {
                    helper = new LayoutHelper();
                    threadLocal.set(helper);
                }
                Content text = editor.getText();
                ContentLine textLine = text.getLine(line);
                int offset = Math.max(0, column - 64);
                Editable sel = helper.text;
                sel.append(textLine, offset, Math.min(textLine.length(), column + 65));
                Selection.setSelection(sel, Math.min(column - offset, sel.length()));
                Selection.moveRight(sel, helper.layout);
                int selection = Selection.getSelectionStart(sel);
                sel.clear();
                Selection.removeSelection(sel);
                int target = selection + offset;
                long pair;
                // Example: on a 10-character line with column 10 the cursor cannot move past the
                // copy's end, so target stays 10 and the position wraps to column 0 of the next
                // line.
                if (target == lineLength && column == target) {
                    // At the line end, step to the start of the next line if there is one.
                    line++;
                    if (line == text.getLineCount()) pair = IntPair.pack(line - 1, lineLength);
                    else pair = IntPair.pack(line, 0);
                } else {
                    pair = IntPair.pack(line, target);
                }

                return editor.getText().getIndexer().getCharPosition(IntPair.getFirst(pair), IntPair.getSecond(pair));
            }
        }
    }

    @Override
    public Object check(Object value) {
        switch (mode) {
            case 2:
                throw new ClassCastException();
            case 3:
                return !((Relay)value).closed;
            default: {
                Emitter emitter = (Emitter)value;
                break;
            }
        }

        return false;
    }

    public SelectionWordMover(Host host, int mode) {
        this.mode = mode;
    }
}
