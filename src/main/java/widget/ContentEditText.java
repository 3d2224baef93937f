/*
 * Lets ContentReceiver work only on the compat ContentInfoCompat type by converting the platform
 * payload on the way in and the unconsumed rest on the way out, while keyboard commits go through
 * the wrapping connection.
 */
package widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContentInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.view.ContentInfoCompat;

import compat.CommitContentListener;
import ime.ContentCommitConnection;
import ui.view.ContentReceiver;

/** A text field whose pasted and input-method content goes through ContentReceiver and ContentCommitConnection. */
@SuppressLint("AppCompatCustomView")
public class ContentEditText extends EditText {
    public ContentEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // A null connection from the superclass means there is nothing to wrap, so null is passed
        // on unchanged.
        return ic == null ? null : new ContentCommitConnection(ic, new CommitContentListener(this));
    }

    @Override
    public ContentInfo onReceiveContent(ContentInfo payload) {
        final ContentInfoCompat rest = ContentReceiver.onReceiveContent(this, ContentInfoCompat.toContentInfoCompat(payload));
        // Null means ContentReceiver consumed the whole payload; any leftover goes back to the
        // platform in its own type.
        return rest == null ? null : rest.toContentInfo();
    }
}
