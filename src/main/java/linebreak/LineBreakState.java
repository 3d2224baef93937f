package linebreak;

/**
 * Handed along with each line to the layout steps; none of them reads it.
 */
public final class LineBreakState {
}
