package com.dorrirel.activitystartmanager;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.remote.RemoteServiceProxy;

/**
 * Routes checked-state changes either to the log recorder screen or to a chip's
 * own listener, depending on {@code kind}.
 */
public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (kind) {
			case 0: {
				final LogRecoderActivity activity = (LogRecoderActivity) target;
				if (isChecked) {
					RemoteServiceProxy.INSTANCE.registerCallback(activity.helper);
				}
				RemoteServiceProxy.INSTANCE.setEnabled(isChecked);
				activity.binding.recordSwitch.setChecked(isChecked);
				return;
			}

			default: {
				final Chip chip = (Chip) target;
				// Material keeps the chip's listener private: the chip takes the state and tells chip itself.
				chip.setChecked(isChecked);
				return;
			}
		}
	}

	public final int kind;

	public final KeyEvent.Callback target;

	public CheckedChangeRouter(KeyEvent.Callback target, int kind) {
		this.kind = kind;
		this.target = target;
	}
}
