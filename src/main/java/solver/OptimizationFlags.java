package solver;

/** A layout's optimization level is a set of flags: 1 direct resolution, 256 reuse of measures. */
public final class OptimizationFlags {
    public static boolean isEnabled(int level, int flag) {
        return (level & flag) == flag;
    }
}
