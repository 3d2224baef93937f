// Stand-in for system_server's com.android.server.wm.RootWindowContainer (android-all holds the class, which needs a
// running system_server): the current user and the activities on screen, top first.
package systemserver;

import java.util.ArrayList;
import java.util.function.Predicate;

public final class RootWindowContainer {
    public int mCurrentUser;
    public final ArrayList<ActivityRecord> activities = new ArrayList<>();

    /** The top-most activity the callback accepts, or null. */
    public ActivityRecord getActivity(Predicate<ActivityRecord> callback) {
        for (ActivityRecord activity : activities) {
            if (callback.test(activity)) {
                return activity;
            }
        }
        return null;
    }
}
