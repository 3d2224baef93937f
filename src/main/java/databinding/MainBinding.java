/*
 * Holds the views of the main screen. They are passed in already found, so nothing here inflates
 * or looks them up.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import io.github.rosemoe.sora.widget.CodeEditor;

/** The views of activity_main. */
public final class MainBinding {
    /**
     * rootView and root are separate fields of the same type, and the constructor stores whatever
     * the caller passes to each.
     */
    public final RelativeLayout rootView;
    public final CodeEditor editBox;
    public final RelativeLayout root;
    public final MaterialToolbar toolbar;
    public final TextView tvInstruction;
    public final TextView tvVersion;

    public MainBinding(RelativeLayout rootView, CodeEditor editBox, RelativeLayout root, MaterialToolbar toolbar,
            TextView tvInstruction, TextView tvVersion) {
        this.rootView = rootView;
        this.editBox = editBox;
        this.root = root;
        this.toolbar = toolbar;
        this.tvInstruction = tvInstruction;
        this.tvVersion = tvVersion;
    }
}
