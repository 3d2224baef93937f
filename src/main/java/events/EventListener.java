/*
 * Receives an Event through its single method, so a lambda can implement it.
 */
package events;

public interface EventListener {
    void accept(Event event);
}
