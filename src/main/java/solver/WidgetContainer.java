package solver;

/** The widget of a constraint layout itself, parent of its children's widgets. */
public class WidgetContainer extends Widget {
}
