package textfield;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/** The end icon that shows or hides a password field (Material keeps its own delegate package-private). */
public final class PasswordToggleIconDelegate {
    public final EditText editText;
    public final View iconView;

    public PasswordToggleIconDelegate(EditText editText, View iconView) {
        this.editText = editText;
        this.iconView = iconView;
    }

    /** The icon is checked (activated) while the password shows. */
    public final void refreshIconState() {
        iconView.setActivated(!(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
