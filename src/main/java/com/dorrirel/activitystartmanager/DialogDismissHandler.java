/*
 * Whenever a dialog that uses this listener is dismissed, the remote service proxy's rules version
 * is set to 2.
 */
package com.dorrirel.activitystartmanager;

import android.content.DialogInterface;

import app.remote.RemoteServiceProxy;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		RemoteServiceProxy.INSTANCE.setRulesVersion(2);
	}
}
