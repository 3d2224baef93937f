package solver;

/** The widget of a view that lays out other widgets (app.layout.VirtualLayoutView). */
public class VirtualWidget extends Widget {
}
