package app.hook;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.UserHandle;

import app.launch.LaunchRecord;

import de.robv.android.xposed.XposedHelpers;

/** Reads and rewrites system_server's activity start objects (starter, task supervisor, window containers). */
public final class ActivityResolver {
    private ActivityResolver() {
    }

    // callers hand it service.getClass(), which is what fails on a missing service
    public static void checkClassName(Class<?> clazz) {
    }

    /** The uid of the calling app in the given user. */
    public static int getUidForUser(int userId) {
        return UserHandle.getUid(userId, UserHandle.getAppId(Binder.getCallingUid()));
    }

    public static int getCurrentUserId(Object taskSupervisor) {
        return XposedHelpers.getIntField(XposedHelpers.getObjectField(taskSupervisor, "mRootWindowContainer"),
                "mCurrentUser");
    }

    public static ActivityInfo getActivityInfo(Object activityRecord) {
        return (ActivityInfo) XposedHelpers.getObjectField(activityRecord, "info");
    }

    /** The top activity on screen of an app that is not a system app, or null. */
    public static ActivityInfo getResolvedActivityInfo(Object rootWindowContainer) {
        Object activityRecord = XposedHelpers.callMethod(rootWindowContainer, "getActivity",
                new NonSystemActivityFilter());
        return activityRecord != null ? getActivityInfo(activityRecord) : null;
    }

    /** Makes the starter start the given intent instead, as the real calling app, resolved for the record's user. */
    public static void applyIntentResolution(Object activityStarter, Object taskSupervisor, Intent intent,
            LaunchRecord record) {
        int realCallingPid = XposedHelpers.getIntField(activityStarter, "mRealCallingPid");
        int realCallingUid = XposedHelpers.getIntField(activityStarter, "mRealCallingUid");
        XposedHelpers.setObjectField(activityStarter, "mIntent", intent);
        XposedHelpers.setObjectField(activityStarter, "mCallingPid", realCallingPid);
        XposedHelpers.setObjectField(activityStarter, "mCallingUid", realCallingUid);
        XposedHelpers.setObjectField(activityStarter, "mResolvedType", null);
        Object resolveInfo = XposedHelpers.callMethod(taskSupervisor, "resolveIntent", intent, null, record.userId, 0,
                realCallingUid, realCallingPid);
        XposedHelpers.setObjectField(activityStarter, "mRInfo", resolveInfo);
        XposedHelpers.setObjectField(activityStarter, "mAInfo", XposedHelpers.callMethod(taskSupervisor,
                "resolveActivity", intent, resolveInfo, XposedHelpers.getIntField(activityStarter, "mStartFlags"), null));
    }
}
