package widget;

import android.content.Context;
import android.widget.ListView;

/** The list of a drop-down popup, auto-scrolled by ui.view.AutoScrollTouchListener. */
public class PopupListView extends ListView {
    public PopupListView(Context context) {
        super(context);
    }
}
