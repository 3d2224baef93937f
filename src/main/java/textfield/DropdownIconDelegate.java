package textfield;

import android.widget.AutoCompleteTextView;

/** The end icon that opens a text field's drop-down menu (Material keeps its own delegate package-private). */
public final class DropdownIconDelegate {
    public final AutoCompleteTextView autoCompleteTextView;

    public DropdownIconDelegate(AutoCompleteTextView autoCompleteTextView) {
        this.autoCompleteTextView = autoCompleteTextView;
    }

    public final void togglePopup() {
        if (autoCompleteTextView.isPopupShowing()) {
            autoCompleteTextView.dismissDropDown();
        } else {
            autoCompleteTextView.requestFocus();
            autoCompleteTextView.showDropDown();
        }
    }
}
