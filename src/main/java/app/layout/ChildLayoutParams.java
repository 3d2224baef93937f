package app.layout;

import android.view.ViewGroup;

/** Layout params of a constraint layout's child; needsBaseline when something is aligned to its baseline. */
public class ChildLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean needsBaseline;

    public ChildLayoutParams(int width, int height) {
        super(width, height);
    }
}
