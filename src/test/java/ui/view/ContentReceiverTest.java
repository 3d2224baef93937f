package ui.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.ContentEditText;

@RunWith(RobolectricTestRunner.class)
public class ContentReceiverTest {
    @Test
    public void pasteReplacesTheSelection() {
        var activity = Robolectric.setupActivity(Activity.class);
        var field = new ContentEditText(activity);
        var bold = new SpannableString("one");
        // StyleSpan(1) is a bold span over all of "one", so the test can see whether styling
        // survives.
        bold.setSpan(new StyleSpan(1), 0, 3, 0);
        var clip = ClipData.newPlainText("", bold);
        // Both clip items are pasted, and the expected text shows they are joined by a newline.
        clip.addItem(new ClipData.Item("two"));
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(clip);
        field.setText("a--b");
        // The selection runs from 3 back to 1 and covers "--". Pasting swaps it for "one\ntwo",
        // giving "aone\ntwob" with the bold span kept.
        field.setSelection(3, 1);
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("aone\ntwob", field.getText().toString());
        assertEquals(1, field.getText().getSpans(0, 9, StyleSpan.class).length);

        field.setText("ab");
        field.setSelection(1);
        // The text is inserted at the caret after "a", so it matches the first case but the span
        // is dropped.
        field.onTextContextMenuItem(android.R.id.pasteAsPlainText);
        assertEquals("aone\ntwob", field.getText().toString());
        assertEquals(0, field.getText().getSpans(0, 9, StyleSpan.class).length);
    }

    @Test
    public void imeContentGoesToTheView() {
        var field = new ContentEditText(Robolectric.setupActivity(Activity.class));
        var connection = field.onCreateInputConnection(new EditorInfo());
        var uri = Uri.parse("content://images/1");
        var info = new InputContentInfo(uri, new ClipDescription("", new String[]{"image/png"}));
        // No receive-content listener is set yet, so the connection refuses the image.
        assertFalse(connection.commitContent(info, 1, null));

        var got = new ContentInfoCompat[1];
        ViewCompat.setOnReceiveContentListener(field, new String[]{"image/*"}, (view, payload) -> {
            got[0] = payload;
            // Returning null reports that the whole payload was consumed.
            return null;
        });
        assertTrue(connection.commitContent(info, 1, null));
        assertEquals(uri, got[0].getClip().getItemAt(0).getUri());
        assertSame(info, got[0].getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }
}
