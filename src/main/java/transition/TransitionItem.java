package transition;

/**
 * The transition a notification is about.
 */
public final class TransitionItem {
}
