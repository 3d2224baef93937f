package cache;

import android.content.Context;
import android.util.TypedValue;

import android.os.RemoteException;

import com.dorrirel.activitystartmanager.DisposeAskLinkStartActivity;

public final class CacheKeyBuilder {
    private CacheKeyBuilder() {
    }

    /** The key of one launch: when it was allowed, who opens which activity, from which process and intent. */
    public static String build(long time, String callerPackage, String targetPackage, String activityName,
            int pid, int intentHash) {
        return time + "|" + callerPackage + "|" + targetPackage + "|" + activityName + "|" + pid + "|" + intentHash;
    }

    /** A boolean theme attribute, or the default when the theme does not set it to a boolean. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    /** Ties the ask screen to the module's binder: when system_server dies, no answer can reach it, the screen goes. */
    public static void attach(DisposeAskLinkStartActivity activity) {
        try {
            activity.startManager.asBinder().linkToDeath(activity::finish, 0);
        } catch (RemoteException e) {
            activity.finish();
        }
    }
}
