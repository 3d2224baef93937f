/*
 * An abstract ConstraintLayout that also implements ViewComponent; subclasses construct it with a
 * context and an attribute set.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import component.ViewComponent;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ViewComponent {
    public static final int DEFAULT_MODE = 0;

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
