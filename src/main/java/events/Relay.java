/*
 * Holds one mutable flag, closed, which starts out false.
 */
package events;

public final class Relay {
    public boolean closed;
}
