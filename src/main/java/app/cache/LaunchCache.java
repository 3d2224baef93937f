package app.cache;

import com.dorrirel.activitystartmanager.RemoteStartStub;

/**
 * Answers the ask screen in system_server: the launch the user allowed last (its time and key), so
 * that the start it sends is let through, and the ask dismissed last.
 */
public final class LaunchCache extends RemoteStartStub {
    public static final LaunchCache INSTANCE = new LaunchCache();
    public volatile long timestamp;
    public volatile String key;
    public volatile String dismissedPackage;

    @Override
    public void setLaunchRecord(long time, String key, String packageName) {
        this.key = key;
        this.timestamp = time;
    }

    @Override
    public void setPackageName(String packageName) {
        this.dismissedPackage = packageName;
    }
}
