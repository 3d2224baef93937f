/*
 * Intercepts activity starts through an Xposed before-hook and, for each launch, lets it run,
 * replaces it with a deny screen, or replaces it with an ask screen. beforeHook first fills the
 * cached system objects through ensureState. It then lets through launches involving fixed
 * packages, system or home callers, and quick repeats, and otherwise looks up a RuleList rule. A
 * decision of -1 goes to launchDenyActivity and any undecided launch to launchAskActivity; each
 * builds an explicit intent for its dialog activity and marks the hooked call as handled. The
 * instance fields carry state from one call to the next: the previous caller and target, their
 * times, a rule cooldown, and the launches collected for one ask screen.
 */
package app.hook;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;

import callback.HookCallback;
import app.cache.LaunchCache;
import log.Logger;
import util.StringDecoder;
import cache.CacheKeyBuilder;
import app.decision.LaunchDecision;
import app.hook.util.HookUtils;
import app.launch.HookCache;
import app.launch.LaunchRecord;
import app.rules.RuleList;
import app.service.ServiceHolder;
import system.binder.ServiceBinderProxy;

import com.dorrirel.activitystartmanager.DisposeAskLinkStartActivity;
import com.dorrirel.activitystartmanager.DisposeDenyLinkStartActivity;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public final class LaunchInterceptor extends HookUtils {
    /**
     * Activity names already sent to a dialog in the current burst of launches. beforeHook empties
     * it when the caller or target changes, when a name repeats, or after 10 s. launchAskActivity
     * hands it to the ask screen as a string array.
     */
    public final ArrayList recentNames = new ArrayList();
    /**
     * IntentRecords of the launches collected for one ask screen. beforeHook clears this together
     * with recentNames, and launchAskActivity appends to it and packs every entry into one intent
     * sender.
     */
    public final ArrayList pendingLaunches = new ArrayList();
    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static HookCallback hookCallback;
    /**
     * System-side objects read by reflection and cached on first use by ensureState; beforeHook
     * judges a launch only once these and packageManager are all non-null.
     */
    public Object activityService;
    public Object taskSupervisor;
    public Object rootWindowContainer;
    public IPackageManager packageManager;
    /**
     * Caller of the last launch that a rule allowed, or that was sent to a dialog. It is set to
     * null when a system or home check lets a launch through, and that also disables the
     * return-launch cooldown.
     */
    public String lastCallerPackage;
    /**
     * Target of the last launch seen with both a caller and an activity; the finally block in
     * beforeHook sets it on every such call, including early returns.
     */
    public String lastTargetPackage;
    /**
     * Time of the last launch let through by the fixed-package, system or home checks. A non-null
     * value opens a one-second window for the same target and is cleared once a launch gets past
     * that window.
     */
    public Long lastCheckTime;
    /**
     * Time in ms of the last rule allow, ask or deny; the return-launch cooldown and the 10 s
     * burst window are both measured from here.
     */
    public long lastTime;
    /**
     * Cooldown of the last matched rule, in seconds; it is reset to zero by a deny rule or once a
     * return launch has used it.
     */
    public short cooldownSeconds;
    /**
     * Package of the activity resolved from rootWindowContainer. It is left unchanged while that
     * activity is one of the two dialogs, so a launch made while a dialog is on top is still
     * judged against the app underneath.
     */
    public String taskPackage;

    /**
     * Appends one line per launch to LaunchLog when logging is enabled. Apart from the cooldown
     * and cache sources, only decisions -1, 1 and 2 are written; any other value logs nothing.
     */
    public static void logDecision(byte decision, byte source, LaunchRecord record, String taskPackageName) {
        if (LaunchLog.enabled) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            int userId = record.userId;
            ActivityInfo activityInfo = record.activityInfo;
            // The uid comes from the record's user id through ActivityResolver, not from the
            // caller's uid.
            int uid = ActivityResolver.getUidForUser(userId);
            int pid = record.callerPid;
            // cooldown and cached launches are logged with their own label
            if ((source & 66) != 0) {
                // 66 is 2 | 64, so source 2 (cooldown) and source 64 (cache) take this path
                // whatever the decision, while sources 0 and 1 share no bit with it.
                LaunchLog.append(String.format(Locale.ENGLISH,
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}), record.callerPackage,
                        Integer.valueOf(uid), activityInfo.packageName, activityInfo.name, Integer.valueOf(pid)));
                return;
            }
            String prefix;
            // -1 is the deny path in beforeHook, 1 is allow and 2 is the ask path, and each gets
            // its own prefix.
            if (decision != -1) {
                if (decision != 1) {
                    if (decision != 2) {
                        return;
                    }
                    prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            } else {
                prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            // Source 1 marks a launch judged against the task package, so the label gets a suffix
            // and the message ends with that package.
            String label = source == 1
                    ? prefix.concat(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    : prefix;
            String message = String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    label, record.callerPackage, Integer.valueOf(uid), activityInfo.packageName,
                    activityInfo.name, Integer.valueOf(pid));
            LaunchLog.append(source == 1
                    ? message + StringDecoder.decode(new byte[]{}, new byte[]{}) + taskPackageName
                    : message);
        }
    }

    /**
     * Builds an explicit intent for a dialog class in a fixed package. NO_HISTORY and
     * EXCLUDE_FROM_RECENTS keep the dialog out of the back stack and the recents list once it is
     * left.
     */
    public static Intent createIntent(Class clazz, String action) {
        Intent intent = new Intent(action);
        intent.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), clazz.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * Replaces the hooked launch with the ask screen. It wraps every pending launch into one
     * intent sender created through activityService, stores that sender with the launch details in
     * the dialog's extras, and marks the hooked call as handled. allowTaskLaunch and sourcePackage
     * are added only for launches judged against the task package. If no sender can be built, it
     * throws with the SDK level in the message.
     */
    public final void launchAskActivity(XC_MethodHook.MethodHookParam param, Object activityStarter, LaunchRecord record, boolean allowTaskLaunch, String sourcePackage) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        Intent intent = createIntent(DisposeAskLinkStartActivity.class, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object service = this.activityService;
        ActivityResolver.checkClassName(service.getClass());

        Bundle bundle = new Bundle();
        String binderKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        LaunchCache launchCache = LaunchCache.INSTANCE;
        // LaunchCache.INSTANCE goes into the extras as a binder, so the dialog gets a handle to
        // the same cache object that beforeHook checks for recent matching launches.
        bundle.putBinder(binderKey, launchCache);
        String hashKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        Intent launchIntent = record.intent;
        ActivityInfo activityInfo = record.activityInfo;
        String callerPackage = record.callerPackage;
        // filterHashCode ignores extras, so two launches that differ only in extras share this
        // hash; the same hash is part of the HookCache and LaunchCache keys.
        bundle.putInt(hashKey, launchIntent.filterHashCode());

        String resolvedType = record.resolvedType;
        IntentRecord intentRecord = new IntentRecord(launchIntent, resolvedType);
        ArrayList pendingLaunches = this.pendingLaunches;
        // The append comes before the arrays are built, so this launch sits last after any earlier
        // launches from the same burst.
        pendingLaunches.add(intentRecord);

        ActivityOptions activityOptions = record.options;
        int pid = record.callerPid;
        int userId = record.userId;
        Byte senderType = (byte) 2;
        Integer requestCode = 0;
        StringDecoder.decode(new byte[]{}, new byte[]{});

        Intent[] intents;
        String[] resolvedTypes;
        // After the add the list holds at least this launch, so the arrays cover every launch
        // collected since the last reset, in order.
        if (pendingLaunches != null && !pendingLaunches.isEmpty()) {
            int size = pendingLaunches.size();
            intents = new Intent[size];
            resolvedTypes = new String[size];
            for (int i = 0; i < size; i++) {
                intents[i] = ((IntentRecord) pendingLaunches.get(i)).intent;
                resolvedTypes[i] = ((IntentRecord) pendingLaunches.get(i)).resolvedType;
            }
        } else {
            intents = new Intent[]{launchIntent};
            resolvedTypes = new String[]{resolvedType};
        }
        Object invokeObj;
        // From Android R the call also takes the record's feature id and adds FLAG_IMMUTABLE;
        // older releases get the same arguments without both. FLAG_ONE_SHOT lets the sender fire
        // only once, and FLAG_CANCEL_CURRENT drops an existing matching sender before creating
        // this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            invokeObj = XposedHelpers.callMethod(service, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new Object[]{senderType, record.callerPackage, record.featureId, userId, pid, null, null,
                    requestCode, intents, resolvedTypes,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE,
                    activityOptions != null ? activityOptions.toBundle() : null});
        } else {
            invokeObj = XposedHelpers.callMethod(service, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new Object[]{senderType, record.callerPackage, userId, pid, null, null,
                    requestCode, intents, resolvedTypes, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT,
                    activityOptions != null ? activityOptions.toBundle() : null});
        }
        if (invokeObj != null) {
            // wrap the returned sender target through IntentSender's one-argument constructor
            for (Constructor constructor : IntentSender.class.getDeclaredConstructors()) {
                Class[] parameterTypes = constructor.getParameterTypes();
                // Only a one-parameter constructor whose parameter type has the expected simple
                // name is tried. A failed call is logged and the loop moves on to the next
                // constructor.
                if (parameterTypes != null && (parameterTypes.length == 1 && parameterTypes[0].getSimpleName()
                        .equals(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                    IntentSender intentSender;
                    try {
                        intentSender = (IntentSender) constructor.newInstance(invokeObj);
                    } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                        String error = StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.logError(logTag, error, e);
                        continue;
                    }
                    bundle.putParcelable(StringDecoder.decode(new byte[]{}, new byte[]{}), intentSender);
                    bundle.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), pid);
                    if (allowTaskLaunch) {
                        bundle.putByte(StringDecoder.decode(new byte[]{}, new byte[]{}), (byte) 1);
                        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), sourcePackage);
                    }
                    bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), callerPackage);
                    bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), activityInfo.packageName);
                    bundle.putStringArray(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            (String[]) this.recentNames.toArray(new String[0]));
                    // The key combines caller, target activity, caller pid and filter hash, and is
                    // passed on only when HookCache already holds an entry for it.
                    String key = HookCache.buildKey(callerPackage, activityInfo, pid, launchIntent.filterHashCode());
                    if (HookCache.cache.containsKey(key)) {
                        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
                    }
                    // If the starter holds an object in this field, that object's int field is
                    // copied into the extras and the starter's field is set to null.
                    Object targetHook = XposedHelpers.getObjectField(activityStarter,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (targetHook != null) {
                        bundle.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                XposedHelpers.getIntField(targetHook, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        XposedHelpers.setObjectField(activityStarter,
                                StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                    }
                    intent.putExtras(bundle);
                    // The finished dialog intent goes to ActivityResolver.applyIntentResolution
                    // together with the starter, the task supervisor and the record.
                    ActivityResolver.applyIntentResolution(activityStarter, this.taskSupervisor, intent, record);
                    // Setting a result in a before-hook makes Xposed skip the hooked method and
                    // return TRUE, so the original launch does not run from this call.
                    param.setResult(Boolean.TRUE);
                    StringDecoder.logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), callerPackage,
                            activityInfo.packageName);
                    return;
                }
            }
        }
        // Reached when the service call returned null or no matching constructor produced a
        // sender.
        String error = StringDecoder.describe(StringDecoder.decode(new byte[]{}, new byte[]{})
                + Build.VERSION.SDK_INT);
        throw new RuntimeException(error);
    }

    /**
     * Replaces the hooked launch with the deny screen, started in a new task, with caller, target
     * and caller pid in its extras. Unlike the ask path, it builds no intent sender, leaves
     * pendingLaunches alone and reads no cache.
     */
    public final void launchDenyActivity(XC_MethodHook.MethodHookParam param, Object activityStarter, LaunchRecord record, boolean allowTaskLaunch) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        Intent intent = createIntent(DisposeDenyLinkStartActivity.class, StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        String callerKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String callerPackage = record.callerPackage;
        bundle.putString(callerKey, callerPackage);
        String targetKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String targetPackage = record.activityInfo.packageName;
        bundle.putString(targetKey, targetPackage);
        bundle.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), record.callerPid);
        // The flag is set only for launches judged against the task package, the same case in
        // which the ask path adds it.
        if (allowTaskLaunch) {
            bundle.putByte(StringDecoder.decode(new byte[]{}, new byte[]{}), (byte) 1);
        }
        intent.putExtras(bundle);
        ActivityResolver.applyIntentResolution(activityStarter, this.taskSupervisor, intent, record);
        param.setResult(Boolean.TRUE);
        StringDecoder.logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), callerPackage, targetPackage);
    }

    /**
     * Resolves the cached system objects on first use and reports whether all four are present.
     * taskSupervisor and rootWindowContainer are read from activityService, so that one has to be
     * resolved first. Each missing object is written to both logs and makes the call return false,
     * and a later call tries again.
     */
    public final boolean ensureState(Object activityStarter) {
        if (this.packageManager == null) {
            String className = StringDecoder.decode(new byte[]{}, new byte[]{});
            // The class is looked up through the starter's class loader, and a static no-argument
            // call on it yields the package manager.
            Object invokeRef = XposedHelpers.callStaticMethod(XposedHelpers.findClass(className, activityStarter.getClass().getClassLoader()), StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
            this.packageManager = (IPackageManager) invokeRef;
        }
        if (this.activityService == null) {
            this.activityService = XposedHelpers.getObjectField(activityStarter, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        Object service = this.activityService;
        if (service == null) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.logError(logTag, message, null);
            LaunchLog.logDeviceInfo(message);
            return false;
        }
        if (this.taskSupervisor == null) {
            ActivityResolver.checkClassName(service.getClass());
            this.taskSupervisor = XposedHelpers.getObjectField(service, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (this.taskSupervisor == null) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.logError(logTag, message, null);
            LaunchLog.logDeviceInfo(message);
            return false;
        }
        if (this.rootWindowContainer == null) {
            Object currentService = this.activityService;
            ActivityResolver.checkClassName(currentService.getClass());
            this.rootWindowContainer = XposedHelpers.getObjectField(currentService, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (this.rootWindowContainer == null) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.logError(logTag, message, null);
            LaunchLog.logDeviceInfo(message);
            return false;
        }
        // The package manager is checked last, so its absence is reported only once the other
        // three objects have been found.
        if (this.packageManager == null) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.logError(logTag, message, null);
            LaunchLog.logDeviceInfo(message);
            return false;
        }
        return true;
    }

    @Override
    public final void beforeHook(XC_MethodHook.MethodHookParam methodHookParam) {
        try {
            Object activityStarter = methodHookParam.thisObject;
            LaunchRecord launchRecord = new LaunchRecord(activityStarter);
            // If any system object is missing, the launch runs unchanged.
            if (!ensureState(activityStarter)) {
                return;
            }
            // A TRUE result already on the param means an earlier hook has handled this call, so
            // the launch is only logged and left alone.
            boolean alreadyHandled = Objects.equals(methodHookParam.getResult(), Boolean.TRUE);
            String callerPackage = launchRecord.callerPackage;
            ActivityInfo activityInfo = launchRecord.activityInfo;
            if (alreadyHandled) {
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + callerPackage
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + activityInfo;
                Logger.log('W', logTag, message);
                Log.w(logTag, message);
                LaunchLog.logDeviceInfo(message);
                return;
            }
            // Without a caller package or a target activity the launch is not judged; it is logged
            // as a warning after the try block.
            if (callerPackage != null && activityInfo != null) {
                String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), launchRecord);
                boolean targetIgnored = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(activityInfo.packageName);
                try {
                    // A launch from one fixed package, or to another fixed package, returns at
                    // once, and the finally block still records its target.
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(callerPackage) || targetIgnored) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        return;
                    }
                    // The current user from the task supervisor is used for the home and
                    // default-browser checks; the caller lookups below use the caller's own user.
                    int userId = ActivityResolver.getCurrentUserId(this.taskSupervisor);
                    long currentTimeMillis = System.currentTimeMillis();
                    long elapsed = currentTimeMillis - this.lastTime;
                    boolean isSystemApp = (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    ServiceBinderProxy serviceBinderProxy = ServiceHolder.serviceProxy;
                    // the caller and the packages of its uid are installed in the caller's user
                    int callerUserId = UserHandle.getUserId(launchRecord.callerUid);
                    // From Android T getApplicationInfo takes its flags as a long, and before that
                    // as an int.
                    ApplicationInfo callerInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? ((IPackageManager) serviceBinderProxy.getInterface()).getApplicationInfo(callerPackage, 0L, callerUserId)
                            : ((IPackageManager) serviceBinderProxy.getInterface()).getApplicationInfo(callerPackage, 0, callerUserId);
                    boolean callerIsSystem = (callerInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    boolean targetAlwaysAllowed = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(activityInfo.packageName);
                    if (!callerIsSystem) {
                        // any system package sharing the caller's uid counts as a system caller
                        String[] packagesForUid = ((IPackageManager) serviceBinderProxy.getInterface()).getPackagesForUid(launchRecord.callerUid);
                        if (packagesForUid != null) {
                            for (String packageName : packagesForUid) {
                                ApplicationInfo applicationInfo;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    applicationInfo = ((IPackageManager) serviceBinderProxy.getInterface())
                                            .getApplicationInfo(packageName, 0L, callerUserId);
                                } else {
                                    applicationInfo = ((IPackageManager) serviceBinderProxy.getInterface())
                                            .getApplicationInfo(packageName, 0, callerUserId);
                                }
                                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                    callerIsSystem = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A launch passes without a rule in three cases: the target is a fixed
                    // always-allowed package, the target is a system app that is not the user's
                    // default browser, or a system caller starts a non-system target. Example: a
                    // non-system app opening a system default browser fails all three and goes on
                    // to the rule lookup.
                    if (targetAlwaysAllowed
                            || (isSystemApp && !HookUtils.isDefaultBrowser(this.packageManager, activityInfo.packageName, userId))
                            || (!isSystemApp && callerIsSystem)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        // Clearing lastCallerPackage disables the return-launch cooldown, and
                        // setting lastCheckTime opens the one-second window checked below.
                        this.lastCallerPackage = null;
                        this.lastCheckTime = currentTimeMillis;
                        return;
                    }
                    // Launches made by the user's home app pass in the same way.
                    if (HookUtils.isHomeApp(this.packageManager, callerPackage, userId)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        this.lastCallerPackage = null;
                        this.lastCheckTime = currentTimeMillis;
                        return;
                    }
                    // Example: a system caller launches X at 5,000 ms, which sets lastCheckTime
                    // and, through the finally block, lastTargetPackage. A launch of X at 5,600 ms
                    // passes because 600 < 1000, while one at 6,200 ms goes on.
                    Long lastCheckTime = this.lastCheckTime;
                    // the same target again within a second after a launch was let through
                    if (lastCheckTime != null && currentTimeMillis - lastCheckTime < 1000L
                            && Objects.equals(this.lastTargetPackage, activityInfo.packageName)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        return;
                    }
                    // Once a launch gets past the window the time is cleared, so one pass opens
                    // the window only until the next launch reaches this point.
                    this.lastCheckTime = null;
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), callerPackage, activityInfo.name);
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), callerPackage, this.lastCallerPackage,
                            activityInfo.packageName, this.lastTargetPackage, Long.valueOf(elapsed / 1000L));
                    // decision 0 means undecided, 1 allow and -1 deny. source 0 is an ordinary
                    // launch, 1 one judged against the task package and 2 a cooldown pass; 64 is
                    // used only when logging a cache match.
                    byte decision;
                    int source;
                    // the app that was just opened launches its caller again within the cooldown
                    if (Objects.equals(activityInfo.packageName, this.lastCallerPackage) && Objects.equals(this.lastTargetPackage, callerPackage)
                            && elapsed < this.cooldownSeconds * 1000L) {
                        String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), Short.valueOf(this.cooldownSeconds));
                        this.cooldownSeconds = 0;
                        source = 2;
                        decision = 1;
                    } else {
                        decision = 0;
                        source = 0;
                    }
                    ArrayList recentNames = this.recentNames;
                    if (decision == 0) {
                        // Example: A opens B's activity X at 0 s and activity Y at 4 s. The lists
                        // keep X, so both launches go into the ask sender; a third launch of X
                        // then resets the lists because X is already in recentNames.
                        if (!Objects.equals(this.lastTargetPackage, activityInfo.packageName) || !callerPackage.equals(this.lastCallerPackage)
                                || recentNames.contains(activityInfo.name) || elapsed > 10000L) {
                            recentNames.clear();
                            this.pendingLaunches.clear();
                        }
                        // When the resolved activity is one of the two dialog classes in the fixed
                        // package, taskPackage keeps its previous value so that the dialog is
                        // never taken as the task owner.
                        ActivityInfo resolvedActivityInfo = ActivityResolver.getResolvedActivityInfo(this.rootWindowContainer);
                        boolean keepTaskPackage = false;
                        if (resolvedActivityInfo != null && Objects.equals(resolvedActivityInfo.packageName,
                                StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            String name = resolvedActivityInfo.name;
                            String[] dialogNames = {DisposeAskLinkStartActivity.class.getName(),
                                    DisposeDenyLinkStartActivity.class.getName()};
                            for (String dialogName : dialogNames) {
                                if (Objects.equals(name, dialogName)) {
                                    keepTaskPackage = true;
                                    break;
                                }
                            }
                        }
                        if (!keepTaskPackage) {
                            this.taskPackage = resolvedActivityInfo != null ? resolvedActivityInfo.packageName : null;
                        }
                    }
                    LaunchDecision rule;
                    if (decision == 0) {
                        // A launch into the caller's own package passes when the caller owns the
                        // task. Otherwise it is looked up with taskPackage as the caller and the
                        // last argument true, and it is allowed when no rule matches.
                        if (callerPackage.equals(activityInfo.packageName)) {
                            if (Objects.equals(this.taskPackage, callerPackage)) {
                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                return;
                            }
                            rule = RuleList.INSTANCE.findRule(this.taskPackage, callerIsSystem, activityInfo.packageName, activityInfo.name, true);
                            if (rule == null) {
                                decision = 1;
                            }
                            source = 1;
                        } else {
                            // A launch into another package is matched on the caller and the
                            // target activity.
                            rule = RuleList.INSTANCE.findRule(callerPackage, callerIsSystem, activityInfo.packageName, activityInfo.name, false);
                        }
                    } else {
                        rule = null;
                    }
                    // A matching rule sets the decision and the cooldown. An allow records time
                    // and caller for the return-launch cooldown, and a deny clears the cooldown.
                    // Without a rule, an undecided launch from a system caller is allowed.
                    if (rule != null) {
                        decision = rule.decision;
                        this.cooldownSeconds = rule.cooldownSeconds;
                        if (decision != -1) {
                            if (decision == 1) {
                                this.lastTime = currentTimeMillis;
                                this.lastCallerPackage = callerPackage;
                            }
                        } else {
                            this.cooldownSeconds = 0;
                        }
                    } else if (callerIsSystem) {
                        decision = 1;
                    }
                    // Any decision other than -1 and 1 goes to the ask screen and is logged as 2.
                    if (decision != -1) {
                        if (decision == 1) {
                            logDecision(decision, (byte) source, launchRecord, this.taskPackage);
                            return;
                        }
                        LaunchCache launchCache = LaunchCache.INSTANCE;
                        String cachedCaller = launchRecord.callerPackage;
                        String packageName = activityInfo.packageName;
                        String name = activityInfo.name;
                        int pid = launchRecord.callerPid;
                        int filterHashCode = launchRecord.intent.filterHashCode();
                        long now = System.currentTimeMillis();
                        boolean recentlyAllowed;
                        // a matching launch was stored in the cache less than three seconds ago
                        long timestamp = launchCache.timestamp;
                        // Example: with the cache stamped at 10,000 ms, a launch at 12,500 ms
                        // (2,500 ≤ 3,000) has its key compared, and one at 13,500 ms does not.
                        if (now - timestamp > 3000L) {
                            recentlyAllowed = false;
                        } else {
                            String key = CacheKeyBuilder.build(timestamp, cachedCaller, packageName, name, pid, filterHashCode);
                            recentlyAllowed = Objects.equals(launchCache.key, key);
                        }
                        // A launch matching the cached key runs unchanged and is logged with
                        // source 64.
                        if (recentlyAllowed) {
                            logDecision((byte) 0, (byte) 64, launchRecord, this.taskPackage);
                            return;
                        }
                        // The name is recorded before the dialog opens, so a repeat of the same
                        // activity resets the burst lists.
                        recentNames.add(activityInfo.name);
                        boolean fromTask = source == 1;
                        String sourcePackage;
                        if (source == 1) {
                            sourcePackage = this.taskPackage;
                        } else {
                            sourcePackage = null;
                        }
                        // The task package is passed only for source 1, the same case in which the
                        // ask screen gets the task flag.
                        launchAskActivity(methodHookParam, activityStarter, launchRecord, fromTask, sourcePackage);
                        logDecision((byte) 2, (byte) source, launchRecord, this.taskPackage);
                    } else {
                        recentNames.add(activityInfo.name);
                        launchDenyActivity(methodHookParam, activityStarter, launchRecord, source == 1);
                        logDecision(decision, (byte) source, launchRecord, this.taskPackage);
                    }
                    // After an ask or deny, caller and time are saved, so the next launch's burst
                    // and cooldown checks are measured from this one.
                    this.lastCallerPackage = callerPackage;
                    this.lastTime = currentTimeMillis;
                    return;
                } finally {
                    // Runs on every exit from the try block, including early returns and thrown
                    // exceptions.
                    this.lastTargetPackage = activityInfo.packageName;
                }
            }
            // Reached only when the caller package or the target activity is missing.
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + callerPackage
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + activityInfo;
            Logger.log('W', logTag, message);
            Log.w(logTag, message);
        } catch (Throwable throwable) {
            // The throwable is rethrown as it is, not wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions from the package manager calls without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
