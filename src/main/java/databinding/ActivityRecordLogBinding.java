package databinding;

import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** The views of activity_record_log. */
public final class ActivityRecordLogBinding {
    // btn_clear
    public ImageView clearButton;
    // the root
    public ConstraintLayout root;
    // rv
    public RecyclerView recyclerView;
    // sw
    public SwitchCompat recordSwitch;
}
