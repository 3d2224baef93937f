/*
 * Holds one process-wide concurrent map keyed by strings that name a caller, a target activity, a
 * process id and an intent hash.
 */
package app.launch;

import android.content.pm.ActivityInfo;

import java.util.concurrent.ConcurrentHashMap;

public final class HookCache {
    public static final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    private HookCache() {
    }

    /**
     * Example: caller "a", activity b/b.Main, pid 42, hash 7 gives "a|b/b.Main|42|7".
     */
    public static String buildKey(String callerPackage, ActivityInfo activityInfo, int pid, int intentHash) {
        return callerPackage + '|' + activityInfo.packageName + '/' + activityInfo.name + '|' + pid + '|' + intentHash;
    }
}
