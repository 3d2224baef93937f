/*
 * One OnClickListener class serves several screens. The constructor's kind picks the branch in
 * onClick, and target is cast to the type that branch expects, so a kind paired with the wrong
 * target fails with a ClassCastException at click time. Kind 0 clears the logs, 1 taps a date
 * picker's header toggle, 2 clears a text field, 3 toggles a dropdown popup, and any other value
 * toggles password masking.
 */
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
				final LogRecoderActivity activity = (LogRecoderActivity) target;
				RemoteServiceProxy.INSTANCE.clearLogs();
				// The remote log store is cleared first, and then the adapter is given an empty
				// list so the screen shows no entries either.
				activity.logAdapter.setLogs(Collections.EMPTY_LIST);
				return;
			}

			case 1: {
				final com.google.android.material.datepicker.MaterialDatePicker<?> picker = (com.google.android.material.datepicker.MaterialDatePicker<?>) target;
				picker.requireView().findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
				return;
			}

			case 2: {
				final ClearTextIconDelegate delegate = (ClearTextIconDelegate) target;
				final EditText editText = delegate.editText;
				// Nothing happens when the delegate has no field attached; the icon is refreshed
				// only after the text has been cleared.
				if (editText != null) {
					Editable text = editText.getText();
					if (text != null) {
						text.clear();
					}

					delegate.refreshIconState();
				}

				return;
			}

			case 3: {
				final DropdownIconDelegate delegate = (DropdownIconDelegate) target;
				delegate.togglePopup();
				return;
			}

			default: {
				final PasswordToggleIconDelegate delegate = (PasswordToggleIconDelegate) target;
				final TextView field = delegate.editText;
				if (field != null) {
					// Changing the transformation method can move the cursor, so the selection end
					// is saved here and restored afterwards. It is -1 when the field has no
					// selection, and then the restore is skipped.
					final int selection = field.getSelectionEnd();
					final TextView current = delegate.editText;
					if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
						delegate.editText.setTransformationMethod(null);
					} else {
						delegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}

					if (selection >= 0) {
						delegate.editText.setSelection(selection);
					}

					delegate.refreshIconState();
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
