package databinding;

import android.view.View;

/** The views of activity_record_log. */
public final class ActivityRecordLogBinding {
    // btn_clear
    public View f;
    // the root
    public View g;
    // rv
    public View h;
    // sw
    public View recordSwitch;
}
