package cache;

public final class CacheKeyBuilder {
    private CacheKeyBuilder() {
    }

    /** The key of one launch: when it was allowed, who opens which activity, from which process and intent. */
    public static String build(long time, String callerPackage, String targetPackage, String activityName,
            int pid, int intentHash) {
        return time + "|" + callerPackage + "|" + targetPackage + "|" + activityName + "|" + pid + "|" + intentHash;
    }
}
