package compat;

import android.view.View;

/** Hands content an input method commits to the view it was committed in. */
public final class CommitContentListener {
    public final View view;

    public CommitContentListener(View view) {
        this.view = view;
    }
}
