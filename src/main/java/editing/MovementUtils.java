package editing;

public final class MovementUtils {
    /**
     * Keeps value within 0..max.
     */
    public static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
