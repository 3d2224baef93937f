package transition;

/**
 * Tells one listener of one step in a transition's life.
 */
public interface ListenerNotification {
    void accept(TransitionCallbacks callbacks, TransitionItem item);
}
