package data;

/**
 * An int and a long held together.
 */
public final class IntLongPair {
    public int first;
    public long second;
}
