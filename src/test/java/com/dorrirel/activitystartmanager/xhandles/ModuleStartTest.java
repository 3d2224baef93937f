/*
 * Runs the module against simulated system_server classes. startRequest installs caller and target
 * packages in a PackageManagerService and registers it as the "package" binder service. It then
 * prepares an ActivityStarter request from uid 10001, pid 4242, to the target's Main activity. The
 * three tests cover loading the module through its xposed_init asset, hooking the starter's check
 * directly through SystemHooks.afterHook, and ActivityStartHook handing the service to the app.
 * tearDown clears the static HookEntity.loadPackageParam and the proxy delegate, since both
 * survive between tests.
 */
package com.dorrirel.activitystartmanager.xhandles;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.XposedInit;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Method;

import app.hook.ActivityStartHook;
import app.hook.LaunchInterceptor;
import app.hook.SystemHooks;
import app.remote.RemoteServiceProxy;
import systemserver.ActivityStarter;
import systemserver.PackageManagerService;

@RunWith(RobolectricTestRunner.class)
public class ModuleStartTest {
    @After
    public void tearDown() {
        HookEntity.loadPackageParam = null;
        RemoteServiceProxy.INSTANCE.delegate = null;
    }

    // one app opens another through system_server's activity starter
    ActivityStarter startRequest() throws Exception {
        PackageManagerService packages = new PackageManagerService();
        // The two apps get distinct uids, 10001 and 10002, which the request below uses for the
        // caller.
        packages.install("com.example.caller", 10001, 0);
        packages.install("com.example.target", 10002, 0);
        ResolveInfo target = packages.addActivity("com.example.target", "com.example.target.Main", null, false);
        // Registered under "package" so code fetching that service through ServiceManager receives
        // this instance's binder interface.
        ShadowServiceManager.addBinderService("package", IPackageManager.class, packages.asInterface());
        ActivityStarter starter = new ActivityStarter();
        starter.request("com.example.caller", 10001, 4242, 0,
                new Intent().setClassName("com.example.target", "com.example.target.Main"), target.activityInfo);
        return starter;
    }

    /** The Xposed host loads the module into system_server, then one app opens another. */
    @Test
    public void loadsTheModuleIntoSystemServerAndPlaysOneStart() throws Throwable {
        ClassLoader classLoader = getClass().getClassLoader();
        // Loads the module class named in the xposed_init asset, then delivers the "android"
        // package load to it.
        XposedInit.loadModule(RuntimeEnvironment.getApplication().getAssets().open("xposed_init"), classLoader);
        XposedInit.handleLoadPackage("android", "android", classLoader);
        ActivityStarter starter = startRequest();
        // STARTER_CHECK names the interceptor method the module hooks; hooksOf lists the callbacks
        // placed on it.
        Method check = starter.interceptor.getClass().getDeclaredMethod(SystemHooks.STARTER_CHECK);
        boolean redirected = starter.intercept();
        System.out.println("module: HookEntity.handleLoadPackage(android, android) returned at its first check, the"
                + " package it waits for being hidden (\"\"); hooks on the starter: " + XposedBridge.hooksOf(check).size()
                + "\nstart com.example.caller -> " + ((ActivityInfo) XposedHelpers.getObjectField(starter.interceptor,
                "mAInfo")).name + (redirected ? ": redirected" : ": let through"));
        // The last loaded module is HookEntity; its loadPackageParam stays null and the start goes
        // through unchanged.
        assertTrue(XposedInit.loadedModules.get(XposedInit.loadedModules.size() - 1) instanceof HookEntity);
        assertNull(HookEntity.loadPackageParam);
        assertFalse(redirected);
    }

    @Test
    public void putsTheInterceptorOnTheStarterWhenTheSystemHasStarted() throws Throwable {
        // Sets the load parameter directly so afterHook has a class loader to resolve system
        // classes with.
        HookEntity.loadPackageParam = new XC_LoadPackage.LoadPackageParam();
        HookEntity.loadPackageParam.classLoader = getClass().getClassLoader();
        new SystemHooks().afterHook(new XC_MethodHook.MethodHookParam());
        ActivityStarter starter = startRequest();
        Method check = starter.interceptor.getClass().getDeclaredMethod(SystemHooks.STARTER_CHECK);
        try {
            assertTrue(XposedBridge.hooksOf(check).contains(LaunchInterceptor.hookCallback));
            // a start reaches the interceptor, which looks the package service up by a hidden class name
            assertThrows(XposedHelpers.ClassNotFoundError.class, starter::intercept);
        } finally {
            // Xposed hooks are static, so the callback is removed even when an assertion fails;
            // otherwise it would stay on the method for later tests.
            XposedBridge.unhookMethod(check, LaunchInterceptor.hookCallback);
        }
    }

    @Test
    public void handsTheModulesServiceToTheAppWhenItsProcessStarts() throws Throwable {
        // the module calls the provider as the package it was loaded for: the hidden one, "" as the code resolves it
        HookEntity.loadPackageParam = new XC_LoadPackage.LoadPackageParam();
        HookEntity.loadPackageParam.packageName = "";
        PackageInfo system = new PackageInfo();
        system.packageName = "";
        system.applicationInfo = new ApplicationInfo();
        // The package belongs to the test's own uid, so it matches the running process's calling
        // identity.
        system.applicationInfo.uid = Process.myUid();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        // Arguments of the hooked call: the app's package name and 0.
        param.args = new Object[]{ActivityStartHook.APP_PACKAGE, 0};
        new ActivityStartHook(4).afterHook(param);
        // The hook's provider call ends with the proxy connected.
        assertTrue(RemoteServiceProxy.INSTANCE.isModuleActive());
    }
}
