/*
 * A clickable text span that opens SupportDialogFragment.supportUrl through an Intent built from
 * decoded strings. The intent is pinned to one package when that package is installed and enabled.
 * When the package lookup fails, it instead carries this app's package name as an extra.
 */
package com.dorrirel.activitystartmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import util.StringDecoder;

public final class LinkClickSpan extends ClickableSpan {
	public LinkClickSpan(SupportDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final Context context = fragment.requireActivity();
		StringDecoder.decode(new byte[]{}, new byte[]{});
		final Uri uri = Uri.parse(SupportDialogFragment.supportUrl);
		final Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
		// The new-task flag is set on the intent before it is started from the fragment's activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// prefer the dedicated app when it is installed and enabled
			if (context.getPackageManager().getApplicationInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0).enabled) {
				intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// This branch runs only when the package is not found. An installed but disabled
			// package adds neither the package nor the extra.
			intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
		}

		context.startActivity(intent);
	}

	public final SupportDialogFragment fragment;
}
