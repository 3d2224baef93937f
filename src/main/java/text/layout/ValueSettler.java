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
     * value is where a segment starts and epsilon where it ends; a start within 1e-6 of the last
     * end continues the same stretch.
     */
    public final void update(float value, float epsilon) {
        if (idle) {
            if (!(wasZero && Math.abs(value - 0.0F) <= 1e-6F)) {
                startValue = value;
            } else {
                startValue = 0.0F;
            }
            lastValue = epsilon;
            idle = false;
            wasZero = false;
            return;
        }
        boolean isJustIncrement = !wasZero && Math.abs(value - lastValue) <= 1e-6F;
        if (isJustIncrement) {
            lastValue = epsilon;
            return;
        }
        boolean isHorizontalJump = wasZero && Math.abs(value - 0.0F) <= 1e-6F;
        if (isHorizontalJump) {
            lastValue = epsilon;
            wasZero = false;
            return;
        }
        // A gap ends the stretch: check it, then track a new one from value.
        settle();
        idle = false;
        startValue = value;
        lastValue = epsilon;
    }
}
