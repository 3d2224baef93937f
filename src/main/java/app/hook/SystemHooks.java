package app.hook;

import app.hook.util.HookUtils;

import callback.HookCallback;

import com.dorrirel.activitystartmanager.xhandles.HookEntity;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/** Runs once when system_server has started: puts LaunchInterceptor on the activity starter's checks. */
public final class SystemHooks extends HookUtils {
    public static final String STARTER_CLASS = "com.android.server.wm.ActivityStartInterceptor";
    public static final String STARTER_CHECK = "interceptQuietProfileIfNeeded";

    @Override
    public final void afterHook(XC_MethodHook.MethodHookParam param) {
        LaunchInterceptor.hookCallback = new HookCallback(new LaunchInterceptor());
        XposedHelpers.findAndHookMethod(STARTER_CLASS, HookEntity.loadPackageParam.classLoader, STARTER_CHECK,
                LaunchInterceptor.hookCallback);
        // the start-up hook has done its work
        UnhookRegistry.unhookSet.forEach(new ActionConsumer(0));
        UnhookRegistry.unhookSet.clear();
    }
}
