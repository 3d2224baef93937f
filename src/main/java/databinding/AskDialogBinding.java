/*
 * Holds the views of the ask dialog and binds one AppInfo and two listeners onto them. setVariable
 * stores a value by its id and calls invalidateAll, which marks the binding dirty and asks the
 * data binding runtime to rebind. executeBindings then copies the AppInfo's icon and texts into
 * the views and attaches the listeners. Allow and deny share one click listener, and the target
 * app area gets the menu listener for long clicks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dorrirel.activitystartmanager.AppMenuListener;
import com.dorrirel.activitystartmanager.R;

import model.AppInfo;

/** The binding of ask_dialog: variable 1 the AppInfo, 2 the AppMenuListener, 3 the click listener. */
public class AskDialogBinding extends ViewDataBinding {
    public final View targetApp;
    public final ImageView targetIcon;
    public final TextView targetLabel;
    public final TextView message;
    public final TextView backgroundLabel;
    public final TextView earlierEntries;
    public final TextView activityName;
    public final View btnAllow;
    public final View btnDeny;
    public AppInfo info;
    public AppMenuListener menuListener;
    public View.OnClickListener clickListener;
    public boolean dirty;

    public AskDialogBinding(View root) {
        // There is no binding component and there are 0 observed fields, so onFieldChange never
        // has anything to react to.
        super(null, root, 0);
        this.targetApp = root.findViewById(R.id.target_app);
        this.targetIcon = root.findViewById(R.id.iv_target_icon);
        this.targetLabel = root.findViewById(R.id.tv_target_label);
        this.message = root.findViewById(R.id.tv_message);
        this.backgroundLabel = root.findViewById(R.id.tv_background_label);
        this.earlierEntries = root.findViewById(R.id.tv_earlier_entries);
        this.activityName = root.findViewById(R.id.tv_activity);
        this.btnAllow = root.findViewById(R.id.btn_allow);
        this.btnDeny = root.findViewById(R.id.btn_deny);
        // The tag lets the data binding runtime find this binding from its root view.
        setRootTag(root);
    }

    public static AskDialogBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached, so the caller must place the
        // returned root view itself.
        return new AskDialogBinding(inflater.inflate(R.layout.ask_dialog, null, false));
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // An id outside 1 to 3 returns false and leaves everything unchanged. A known id is stored
        // even if null and triggers a rebind, and a value of the wrong type throws
        // ClassCastException.
        switch (variableId) {
            case 1:
                this.info = (AppInfo) variable;
                break;
            case 2:
                this.menuListener = (AppMenuListener) variable;
                break;
            case 3:
                this.clickListener = (View.OnClickListener) variable;
                break;
            default:
                return false;
        }
        invalidateAll();
        return true;
    }

    @Override
    public void executeBindings() {
        // The flag is cleared first, so hasPendingBindings reports false once a rebind has
        // started.
        this.dirty = false;
        AppInfo info = this.info;
        // Without an AppInfo the views keep their previous content, but the listeners below are
        // still set, and a null listener clears the old one.
        if (info != null) {
            this.targetIcon.setImageDrawable(info.targetIcon);
            this.targetLabel.setText(info.targetLabel);
            this.message.setText(info.message);
            this.backgroundLabel.setText(info.backgroundLabel);
            // A null background label hides its row with GONE, so it takes no space.
            // earlierEntries follows the same rule.
            this.backgroundLabel.setVisibility(info.backgroundLabel == null ? View.GONE : View.VISIBLE);
            this.earlierEntries.setText(info.earlierEntries);
            this.earlierEntries.setVisibility(info.earlierEntries == null ? View.GONE : View.VISIBLE);
            this.activityName.setText(info.activityName);
        }
        this.targetApp.setOnLongClickListener(this.menuListener);
        this.btnAllow.setOnClickListener(this.clickListener);
        this.btnDeny.setOnClickListener(this.clickListener);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        return this.dirty;
    }

    @Override
    public final void invalidateAll() {
        this.dirty = true;
        requestRebind();
    }
}
