// Stand-in for system_server's task service, com.android.server.wm.ActivityTaskManagerService (android-all holds the
// class, which needs a running system_server): it holds the task supervisor and the window containers the module reads.
package systemserver;

public final class ActivityTaskManagerService {
    public final RootWindowContainer mRootWindowContainer = new RootWindowContainer();
    public final ActivityTaskSupervisor mTaskSupervisor = new ActivityTaskSupervisor(mRootWindowContainer);
}
