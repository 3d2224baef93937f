package app.layout;

import com.dorrirel.activitystartmanager.R;

public final class ConstraintStyleables {
    /** ConstraintLayout's motion attributes, read by ConstraintAttributeReader. */
    public static final int[] readerAttributes = R.styleable.Motion;
}
