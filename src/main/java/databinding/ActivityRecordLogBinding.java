package databinding;

import android.view.View;

/** The views of activity_record_log. */
public final class ActivityRecordLogBinding {
    // btn_clear
    public View clearButton;
    // the root
    public View root;
    // rv
    public View recyclerView;
    // sw
    public View recordSwitch;
}
