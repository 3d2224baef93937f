package app.ui2;

import androidx.constraintlayout.widget.ConstraintLayout;

import component.ViewComponent;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ViewComponent {
    public static final int DEFAULT_MODE = 0;

    protected BaseConstraintLayout() {
        super(null, null);
    }
}
