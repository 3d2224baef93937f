package styles;

import com.dorrirel.activitystartmanager.R;

public final class Styleables {
    /** Material's text appearance attributes: android:lineHeight at 2, lineHeight at 4. */
    public static final int[] textAppearance = R.styleable.MaterialTextAppearance;
}
