package app.decision;

/** One rule line: who (a package, any, or a system app) may open what, and how it is decided. */
public final class LaunchDecision {
    public static final String ANY_CALLER = "*";
    public static final String SYSTEM_CALLER = "system";

    // -1 deny, 1 allow, otherwise ask
    public final byte decision;
    public final short cooldownSeconds;
    public final String caller;
    public final String targetPackage;
    // null for a rule on the whole package
    public final String targetActivity;
    public final boolean selfStart;

    public LaunchDecision(byte decision, short cooldownSeconds, String caller, String targetPackage,
            String targetActivity, boolean selfStart) {
        this.decision = decision;
        this.cooldownSeconds = cooldownSeconds;
        this.caller = caller;
        this.targetPackage = targetPackage;
        this.targetActivity = targetActivity;
        this.selfStart = selfStart;
    }

    /** How closely the rule names the launch, or -1 when it does not match it. */
    public int match(String callerPackage, boolean callerIsSystem, String packageName, String activityName,
            boolean selfStart) {
        if (this.selfStart != selfStart || !targetPackage.equals(packageName)
                || (targetActivity != null && !targetActivity.equals(activityName))) {
            return -1;
        }
        int score = targetActivity != null ? 4 : 0;
        if (caller.equals(callerPackage)) {
            return score + 2;
        }
        if (caller.equals(SYSTEM_CALLER) && callerIsSystem) {
            return score + 1;
        }
        return caller.equals(ANY_CALLER) ? score : -1;
    }
}
