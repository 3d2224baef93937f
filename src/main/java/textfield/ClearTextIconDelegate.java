package textfield;

import android.view.View;
import android.widget.EditText;

/** The end icon that clears a text field (Material keeps its own delegate package-private). */
public final class ClearTextIconDelegate {
    public final EditText editText;
    public final View iconView;

    public ClearTextIconDelegate(EditText editText, View iconView) {
        this.editText = editText;
        this.iconView = iconView;
    }

    /** The icon shows only while there is text to clear. */
    public final void refreshIconState() {
        iconView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
