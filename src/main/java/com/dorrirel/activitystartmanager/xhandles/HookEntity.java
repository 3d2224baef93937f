package com.dorrirel.activitystartmanager.xhandles;

import android.os.Build;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import util.StringDecoder;

import app.hook.ActivityStartHook;
import app.hook.SystemHooks;

import app.hook.UnhookRegistry;

import callback.HookCallback;

public final class HookEntity implements IXposedHookLoadPackage {

    public static XC_LoadPackage.LoadPackageParam loadPackageParam = null;

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        final String targetPackage = StringDecoder.decode(new byte[]{}, new byte[]{});
        if(!targetPackage.equals(loadPackageParam.packageName) ||
                !targetPackage.equals(loadPackageParam.processName)) {
            return;
        }
        HookEntity.loadPackageParam = loadPackageParam;
        Class<?> hook = XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}),
                loadPackageParam.classLoader);
        if(hook == null) {
            hook = XposedHelpers.findClass(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    loadPackageParam.classLoader);
        }
        UnhookRegistry.addUnhook(XposedHelpers.findAndHookMethod(
                hook,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new HookCallback(new SystemHooks())));
        final String hookedClassName =
                StringDecoder.decode(new byte[]{}, new byte[]{});
        ActivityStartHook.unhook = XposedHelpers.findAndHookMethod(hookedClassName,
                loadPackageParam.classLoader,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                String.class,
                int.class,
                new HookCallback(new ActivityStartHook(4)));
        XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}) +
                Build.VERSION.SDK_INT + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
