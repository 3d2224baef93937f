package data;

/**
 * An int and a long held together.
 */
public final class IntLongPair {
    public static final Object Companion = new Object();
    public int first;
    public long second;
}
