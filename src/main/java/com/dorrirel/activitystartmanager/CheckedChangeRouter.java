package com.dorrirel.activitystartmanager;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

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
				final LogRecoderActivity it = (LogRecoderActivity) target;
				int mode = LogRecoderActivity.defaultMode;
				if (isChecked) {
					RemoteCallbackStub helper = it.helper;
					RemoteServiceProxy.INSTANCE.registerCallback(helper);
				}
				RemoteServiceProxy.INSTANCE.setEnabled(isChecked);
				final SwitchCompat recordSwitch = (SwitchCompat) it.binding.recordSwitch;
				recordSwitch.setChecked(isChecked);
				return;
			}

			default: {
				final Chip it = (Chip) target;
				// Material keeps the chip's listener private: the chip takes the state and tells it itself.
				it.setChecked(isChecked);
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
