package names;

import androidx.constraintlayout.core.motion.utils.Easing;

public final class NameTable {
    /** The easing curves a motion attribute names by number. */
    public static final String[] entries = Easing.NAMED_EASING;
}
