/*
 * Dismiss listener bound to an AskDialogFragment. When that fragment's dialog closes, it clears
 * message code 1 from the fragment's handler, the code DismissHandler reacts to.
 */
package com.dorrirel.activitystartmanager;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DisposeAskLinkStartActivity.AskDialogFragment owner;

    public DialogDismissListener(DisposeAskLinkStartActivity.AskDialogFragment askDialogFragment) {
        this.owner = askDialogFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Drop the pending message that would make the dialog cancelable.
        this.owner.handler.removeMessages(1);
    }
}
