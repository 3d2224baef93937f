/*
 * One DialogInterface.OnClickListener class serves several dialogs; kind picks the branch and
 * target is cast to the type that branch needs. Kinds 0 to 3 act on MainActivity: 0 finishes it,
 * and 1 to 3 call mergeAssetRules. After the merge, kind 1 also saves the trimmed editor text
 * through the remote service proxy. Any other kind opens the support buttons fragment from a
 * SupportDialogFragment.
 */
package com.dorrirel.activitystartmanager;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;

import databinding.MainBinding;
import app.remote.RemoteServiceProxy;
import log.Logger;
import util.StringDecoder;

public final class DialogClickRouter implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				final MainActivity activity = (MainActivity) target;
				activity.finish();
				return;
			}

			case 1: {
				final MainActivity activity = (MainActivity) target;
				// The branch is skipped when the activity has no binding. The binding is read
				// again after mergeAssetRules, before its text is used.
				if (activity.binding != null) {
					try {
						activity.mergeAssetRules();
						final MainBinding binding = activity.binding;
						if (binding != null) {
							final String content = binding.editBox.getText().toString().trim();
							// Blank or whitespace-only text shows a toast instead of being saved,
							// so this branch never replaces the rules with an empty string.
							if (content.isEmpty()) {
								Toast.makeText(activity, R.string.content_cannot_null, Toast.LENGTH_SHORT).show();
							} else {
								RemoteServiceProxy.INSTANCE.saveRules(content);
							}
						}
					} catch (IOException e) {
						Logger.error(MainActivity.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
					}
				}

				return;
			}

			case 2: {
				final MainActivity activity = (MainActivity) target;
				if (activity.binding != null) {
					try {
						activity.mergeAssetRules();
					} catch (IOException e) {
						Logger.error(MainActivity.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
					}
				}

				return;
			}

			case 3: {
				final MainActivity activity = (MainActivity) target;
				if (activity.binding != null) {
					try {
						activity.mergeAssetRules();
					} catch (IOException e) {
						Logger.error(MainActivity.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
						Toast.makeText(activity, R.string.warn, Toast.LENGTH_SHORT).show();
					}
				}

				return;
			}

			default: {
				final SupportDialogFragment fragment = (SupportDialogFragment) target;
				final FragmentActivity activity = fragment.requireActivity();
				final SupportDialogFragment.SupportButtonsFragment buttons = new SupportDialogFragment.SupportButtonsFragment();
				final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
				buttons.show(activity.getSupportFragmentManager(), tag);
				return;
			}
		}
	}

	public final int kind;

	public final Object target;

	public DialogClickRouter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
}
