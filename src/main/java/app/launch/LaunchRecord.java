/*
 * Copies the fields of an activity starter's request once, in the constructor, by reflection
 * through XposedHelpers. All fields are final, so later changes to the starter are not seen here.
 * The field names must match the starter's own; a missing field makes XposedHelpers throw and no
 * record is built.
 */
package app.launch;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import de.robv.android.xposed.XposedHelpers;

/** What the activity starter's request holds: who starts which activity, with which intent. */
public final class LaunchRecord {
    public final String callerPackage;
    public final String featureId;
    public final int callerPid;
    public final int callerUid;
    public final int userId;
    public final Intent intent;
    public final String resolvedType;
    public final ActivityInfo activityInfo;
    public final ActivityOptions options;

    /**
     * Takes mCallingPid and mCallingUid, not the real calling ones;
     * ActivityResolver.applyIntentResolution later sets the starter's calling pid and uid to its
     * real ones.
     */
    public LaunchRecord(Object activityStarter) {
        callerPackage = (String) XposedHelpers.getObjectField(activityStarter, "mCallingPackage");
        featureId = (String) XposedHelpers.getObjectField(activityStarter, "mCallingFeatureId");
        callerPid = XposedHelpers.getIntField(activityStarter, "mCallingPid");
        callerUid = XposedHelpers.getIntField(activityStarter, "mCallingUid");
        // The user the start is for; applyIntentResolution resolves a replacement intent for this
        // user.
        userId = XposedHelpers.getIntField(activityStarter, "mUserId");
        intent = (Intent) XposedHelpers.getObjectField(activityStarter, "mIntent");
        resolvedType = (String) XposedHelpers.getObjectField(activityStarter, "mResolvedType");
        activityInfo = (ActivityInfo) XposedHelpers.getObjectField(activityStarter, "mAInfo");
        options = (ActivityOptions) XposedHelpers.getObjectField(activityStarter, "mActivityOptions");
    }
}
