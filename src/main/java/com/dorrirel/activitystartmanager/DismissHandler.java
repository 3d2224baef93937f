/*
 * Handler that runs on the looper it is given and calls setCancelable(true) on the owning
 * AskDialogFragment when a message with what 1 is delivered; other codes are ignored. Because the
 * change waits in the message queue, DialogDismissListener can still cancel it before delivery.
 */
package com.dorrirel.activitystartmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DismissHandler extends Handler {
    public final DisposeAskLinkStartActivity.AskDialogFragment owner;

    public DismissHandler(DisposeAskLinkStartActivity.AskDialogFragment askDialogFragment, Looper mainLooper) {
        super(mainLooper);
        this.owner = askDialogFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message 1 makes the dialog cancelable.
        if (msg.what == 1) {
            this.owner.setCancelable(true);
        }
    }
}
