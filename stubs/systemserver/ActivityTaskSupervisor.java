// Stand-in for system_server's com.android.server.wm.ActivityTaskSupervisor (android-all holds the class, which needs
// a running system_server): resolves the activity an intent starts through the package service.
package systemserver;

import android.app.ProfilerInfo;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.ServiceManager;

public final class ActivityTaskSupervisor {
    public final RootWindowContainer mRootWindowContainer;

    public ActivityTaskSupervisor(RootWindowContainer rootWindowContainer) {
        mRootWindowContainer = rootWindowContainer;
    }

    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int userId, int flags, int filterCallingUid,
            int callingPid) throws RemoteException {
        return IPackageManager.Stub.asInterface(ServiceManager.getService("package"))
                .resolveIntent(intent, resolvedType, flags, userId);
    }

    public ActivityInfo resolveActivity(Intent intent, ResolveInfo rInfo, int startFlags, ProfilerInfo profilerInfo) {
        return rInfo != null ? rInfo.activityInfo : null;
    }
}
