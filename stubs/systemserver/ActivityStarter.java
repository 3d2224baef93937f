// Stand-in for system_server's com.android.server.wm.ActivityStarter (android-all holds the class, which needs a
// running system_server): it hands one start request to the starter's checks in android-all's own
// com.android.server.wm.ActivityStartInterceptor, running the hooks modules put on its first check around a body that
// answers as a device with no quiet work profile. When the check returns true, the request names what starts instead.
package systemserver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Constructor;

public final class ActivityStarter {
    public final Object interceptor;

    public ActivityStarter() throws ReflectiveOperationException {
        ClassLoader classLoader = ActivityStarter.class.getClassLoader();
        Constructor<?> constructor = XposedHelpers.findClass("com.android.server.wm.ActivityStartInterceptor",
                classLoader).getDeclaredConstructor(
                XposedHelpers.findClass("com.android.server.wm.ActivityTaskManagerService", classLoader),
                XposedHelpers.findClass("com.android.server.wm.ActivityTaskSupervisor", classLoader), Context.class);
        constructor.setAccessible(true);
        interceptor = constructor.newInstance(null, null, null);
    }

    /** The request as the real starter hands it over: setStates, then the fields intercept() sets. */
    public void request(String callingPackage, int callingUid, int callingPid, int userId, Intent intent,
            ActivityInfo aInfo) {
        XposedHelpers.callMethod(interceptor, "setStates", userId, callingPid, callingUid, 0, callingPackage, null);
        XposedHelpers.setObjectField(interceptor, "mIntent", intent);
        XposedHelpers.setObjectField(interceptor, "mCallingPid", callingPid);
        XposedHelpers.setObjectField(interceptor, "mCallingUid", callingUid);
        XposedHelpers.setObjectField(interceptor, "mAInfo", aInfo);
    }

    public boolean intercept() throws Throwable {
        return (Boolean) XposedBridge.invokeHooked(
                interceptor.getClass().getDeclaredMethod("interceptQuietProfileIfNeeded"), interceptor,
                new Object[0], () -> false);
    }
}
