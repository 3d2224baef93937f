package enums;

/** Behaviours are numbered from 1 (see measuring.MeasureRequest); their switch cases from 0. */
public final class EnumOrdinals {
    public static int ordinal(int behavior) {
        return behavior - 1;
    }
}
