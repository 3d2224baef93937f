package text.layout;

public final class ValueSettler {
    public LayoutState state;
    public float startValue;
    public float lastValue;
    public FloatPairCheck checker;
    public boolean idle;
    public boolean wasZero;

    /**
     * Closes the tracked stretch; if checker rejects it, limit 0 halts further layout.
     */
    public final void settle() {
        if (idle) {
            return;
        }
        if (!checker.isWithin(startValue, lastValue)) {
            state.limit = 0.0F;
        }
        idle = true;
        wasZero = false;
    }

    /**
     * start and end are where a segment starts and ends; a start within 1e-6 of the last end
     * continues the same stretch.
     */
    public final void update(float start, float end) {
        if (idle) {
            if (!(wasZero && Math.abs(start - 0.0F) <= 1e-6F)) {
                startValue = start;
            } else {
                startValue = 0.0F;
            }
            lastValue = end;
            idle = false;
            wasZero = false;
            return;
        }
        boolean isJustIncrement = !wasZero && Math.abs(start - lastValue) <= 1e-6F;
        if (isJustIncrement) {
            lastValue = end;
            return;
        }
        boolean isHorizontalJump = wasZero && Math.abs(start - 0.0F) <= 1e-6F;
        if (isHorizontalJump) {
            lastValue = end;
            wasZero = false;
            return;
        }
        // A gap ends the stretch: check it, then track a new one from start.
        settle();
        idle = false;
        startValue = start;
        lastValue = end;
    }
}
