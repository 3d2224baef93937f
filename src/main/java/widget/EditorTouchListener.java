package widget;

import android.view.MotionEvent;
import android.view.View;

/** Keeps the parent from taking the code editor's touch gestures while the editor is touched. */
public final class EditorTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        v.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
