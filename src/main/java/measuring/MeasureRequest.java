package measuring;

/**
 * What a widget asks of its view's measure and what it gets. Behaviours: 1 fixed, 2 wrap content,
 * 3 match constraint, 4 match parent. Strategy: 0 own size, 1 try the given size, 2 use it.
 */
public final class MeasureRequest {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measureStrategy;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean measuredNeedsSolverPass;
}
