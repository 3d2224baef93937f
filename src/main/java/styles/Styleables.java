package styles;

import com.dorrirel.activitystartmanager.R;

public final class Styleables {
    /** Material's text appearance attributes, read by their R.styleable.MaterialTextAppearance_* indices. */
    public static final int[] textAppearance = R.styleable.MaterialTextAppearance;
}
