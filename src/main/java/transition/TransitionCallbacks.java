/*
 * Listener steps of a transition: start, end and cancel get its item, while pause and resume get
 * none.
 */
package transition;

public interface TransitionCallbacks {
    void onStart(TransitionItem item);

    void onEnd(TransitionItem item);

    void onCancel(TransitionItem item);

    void onPause();

    void onResume();
}
