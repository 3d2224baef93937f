package com.dorrirel.activitystartmanager;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;

import app.remote.RemoteServiceProxy;
import textfield.ClearTextIconDelegate;
import textfield.DropdownIconDelegate;
import textfield.PasswordToggleIconDelegate;

public final class ClickRouter implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				final LogRecoderActivity it = (LogRecoderActivity) target;
				int mode = LogRecoderActivity.defaultMode;
				RemoteServiceProxy.INSTANCE.clearLogs();
				it.logAdapter.setLogs(Collections.EMPTY_LIST);
				return;
			}

			case 1: {
				final com.google.android.material.datepicker.MaterialDatePicker<?> it = (com.google.android.material.datepicker.MaterialDatePicker<?>) target;
				it.requireView().findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
				return;
			}

			case 2: {
				final ClearTextIconDelegate it = (ClearTextIconDelegate) target;
				final EditText editText = it.editText;
				if (editText != null) {
					Editable text = editText.getText();
					if (text != null) {
						text.clear();
					}

					it.refreshIconState();
				}

				return;
			}

			case 3: {
				final DropdownIconDelegate it = (DropdownIconDelegate) target;
				it.togglePopup();
				return;
			}

			default: {
				final PasswordToggleIconDelegate it = (PasswordToggleIconDelegate) target;
				final TextView field = it.editText;
				if (field != null) {
					final int selection = field.getSelectionEnd();
					final TextView current = it.editText;
					if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
						it.editText.setTransformationMethod(null);
					} else {
						it.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}

					if (selection >= 0) {
						it.editText.setSelection(selection);
					}

					it.refreshIconState();
				}

				return;
			}
		}
	}

	public final int kind;

	public final Object target;

	public ClickRouter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
}
