/*
 * Declares no members of its own; it only marks a kind of Event.
 */
package events;

public interface ChangeEvent extends Event {
}
