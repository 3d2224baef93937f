// Stand-in for system_server's com.android.server.wm.ActivityRecord (android-all holds the class, which needs a
// running system_server, and Robolectric loads that one under the real name): one activity on screen.
package systemserver;

import android.content.pm.ActivityInfo;

public final class ActivityRecord {
    public final ActivityInfo info;

    public ActivityRecord(ActivityInfo info) {
        this.info = info;
    }
}
