package solver;

/** One side of a widget, held to another by a margin. */
public final class Anchor {
    public int margin;
}
