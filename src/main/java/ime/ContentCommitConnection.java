/*
 * Wraps an input method connection so content committed by the keyboard is offered to an edit text
 * through the AndroidX receive-content path before the wrapped connection sees it. commitContent
 * obtains read permission when the flags ask for it, packs description, URI, link and extras into
 * a content payload, and falls back to the wrapped connection when permission fails or the view
 * leaves content unconsumed.
 */
package ime;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import compat.CommitContentListener;

import view.ContentBuilder;
import view.LegacyContentBuilder;
import view.PlatformContentBuilder;

import widget.ContentEditText;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitContentListener delegate;

    public ContentCommitConnection(InputConnection ic, CommitContentListener delegate) {
        // Passing false makes the wrapper not mutable, so its target connection cannot be replaced
        // later.
        super(ic, false);
        this.delegate = delegate;
    }

    @Override
    public boolean commitContent(InputContentInfo input, int flags, Bundle adds) {
        InputContentInfoCompat wrapper;
        if (input == null) {
            wrapper = null;
        } else {
            wrapper = InputContentInfoCompat.wrap(input);
        }

        // The delegate's view must be a ContentEditText, otherwise this cast throws.
        ContentEditText editText = (ContentEditText) this.delegate.view;
        Bundle extras;
        // Read permission on the content URI must be granted before the content is handed on.
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                wrapper.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return super.commitContent(input, flags, adds);
            }

            InputContentInfo content = (InputContentInfo) wrapper.unwrap();
            if (adds == null) {
                extras = new Bundle();
            } else {
                // The caller's extras are copied, so adding the content info does not change the
                // bundle that was passed in.
                extras = new Bundle(adds);
            }

            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", content);
        } else {
            extras = adds;
        }

        ClipData data = new ClipData(
                wrapper.getDescription(),
                new ClipData.Item(wrapper.getContentUri())
        );

        ContentBuilder builder;
        // From Android S onward the payload is built with the platform class; older versions fill
        // a legacy builder through its fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new PlatformContentBuilder(data, ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = data;
            legacyBuilder.source = ContentInfoCompat.SOURCE_INPUT_METHOD;
        }

        builder.setLinkUri(wrapper.getLinkUri());
        builder.setExtras(extras);
        // A null result means the view consumed all of the content, so the commit is reported as
        // handled; anything left over goes to the wrapped connection.
        if (ViewCompat.performReceiveContent(editText, builder.build()) == null) {
            return true;
        } else {
            return super.commitContent(input, flags, adds);
        }
    }
}
