/*
 * Adds the source app's icon and label to the ask dialog binding and fills them after the base
 * bindings have run.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrirel.activitystartmanager.R;

/** The binding of ask_dialog_new: ask_dialog with the app that opens the other one above it. */
public final class AskDialogNewBinding extends AskDialogBinding {
    public final ImageView sourceIcon;
    public final TextView sourceLabel;

    public AskDialogNewBinding(View root) {
        // The base constructor finds the shared views and sets the root tag before the two source
        // views are looked up.
        super(root);
        this.sourceIcon = root.findViewById(R.id.iv_source_icon);
        this.sourceLabel = root.findViewById(R.id.tv_source_label);
    }

    public static AskDialogNewBinding inflate(LayoutInflater inflater) {
        return new AskDialogNewBinding(inflater.inflate(R.layout.ask_dialog_new, null, false));
    }

    @Override
    public final void executeBindings() {
        super.executeBindings();
        // Without an AppInfo the source views are left as they were, the same as the base views.
        if (this.info != null) {
            this.sourceIcon.setImageDrawable(this.info.sourceIcon);
            this.sourceLabel.setText(this.info.sourceLabel);
        }
    }
}
