package component;

/** Marks a view that is one component of a screen. */
public interface ViewComponent {
}
