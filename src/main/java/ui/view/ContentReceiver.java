/*
 * Writes each text item of a clip into a text view. The first item replaces the current selection,
 * and each later item goes in after a newline at the cursor. Content from the input method is
 * returned untouched; all other content is consumed and null is returned.
 */
package ui.view;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;

public final class ContentReceiver{

    public static ContentInfoCompat onReceiveContent (View view, ContentInfoCompat payload)
    {

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onReceive: " + payload);
        }
        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        }
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        // The view must be a TextView whose text is Editable, or these casts throw
        // ClassCastException.
        TextView tv = (TextView) view;
        Editable originalText = (Editable) tv.getText();
        Context context = tv.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemText;
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                // Plain text requested: drop any styling spans.
                itemText = item.coerceToText(context);
                if (itemText instanceof Spanned) {
                    itemText = itemText.toString();
                }
            } else {
                itemText = item.coerceToStyledText(context);
            }
            // Items with no text are skipped, and the next text item still takes the first-item
            // path.
            if (itemText == null) {
                continue;
            }
            if (!didFirst) {
                int start = Selection.getSelectionStart(originalText);
                int end = Selection.getSelectionEnd(originalText);
                // The selection ends can be reversed or -1, so ordering them and clamping at 0
                // gives a valid range: start 5 and end 2 become 2..5, and -1, -1 becomes 0..0.
                int selStart = Math.max(0, Math.min(start, end));
                int selEnd = Math.max(0, Math.max(start, end));
                Selection.setSelection(originalText, selEnd);
                originalText.replace(selStart, selEnd, itemText);
                didFirst = true;
            } else {
                originalText.insert(Selection.getSelectionEnd(originalText), "\n");
                originalText.insert(Selection.getSelectionEnd(originalText), itemText);
            }
        }
        return null;
    }

    private static final String TAG = "ReceiveContent";

}
