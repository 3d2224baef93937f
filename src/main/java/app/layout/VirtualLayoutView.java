package app.layout;

import android.content.Context;
import android.view.View;

import solver.VirtualWidget;

/** A view that lays out other widgets: it takes the size its widget has, within the given specs. */
public class VirtualLayoutView extends View {
    public VirtualLayoutView(Context context) {
        super(context);
    }

    public void measureVirtual(VirtualWidget widget, int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(widget.getWidth(), widthMeasureSpec), resolveSize(widget.getHeight(), heightMeasureSpec));
    }
}
