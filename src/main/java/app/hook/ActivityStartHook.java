/*
 * Runs after a hooked method and, only when that method's first argument equals APP_PACKAGE,
 * acquires the provider published under AUTHORITY from the current process and hands it
 * HookBinder.INSTANCE in a Bundle through a "binder" call. The app side thus receives the module's
 * binder, whose calls are answered by HookBinder. The provider is acquired, used and released
 * within the one call, and released even when the call throws.
 */
package app.hook;

import android.app.ActivityThread;
import android.content.AttributionSource;
import android.content.ContentResolver;
import android.content.IContentProvider;
import android.os.Bundle;
import android.os.Process;

import app.hook.util.HookUtils;

import binder.HookBinder;

import com.dorrirel.activitystartmanager.xhandles.HookEntity;

import de.robv.android.xposed.XC_MethodHook;

import util.StringDecoder;

/** When the app's process starts, hands it the module's service through the app's provider. */
public final class ActivityStartHook extends HookUtils {
    public static final String APP_PACKAGE = "com.dorrirel.activitystartmanager";
    public static final String AUTHORITY = APP_PACKAGE + ".service";
    public static XC_MethodHook.Unhook unhook;
    public final int kind;

    public ActivityStartHook(int kind) {
        this.kind = kind;
    }

    @Override
    public final void afterHook(XC_MethodHook.MethodHookParam param) throws Throwable {
        // Any other first argument leaves the hooked call untouched, so nothing is sent for other
        // packages.
        if (!APP_PACKAGE.equals(param.args[0])) {
            return;
        }
        ContentResolver resolver = ActivityThread.currentApplication().getContentResolver();
        IContentProvider provider = resolver.acquireProvider(AUTHORITY);
        // A null provider means nothing could be acquired under AUTHORITY; the error is logged and
        // no binder is sent.
        if (provider == null) {
            StringDecoder.logError("ActivityStartHook", "no provider " + AUTHORITY, null);
            return;
        }
        Bundle extras = new Bundle();
        extras.putBinder(StringDecoder.decode(new byte[]{}, new byte[]{}), HookBinder.INSTANCE);
        try {
            // system_server calls as the package it was loaded for
            provider.call(new AttributionSource.Builder(Process.myUid())
                    .setPackageName(HookEntity.loadPackageParam.packageName).build(), AUTHORITY, "binder", null, extras);
        } finally {
            // Runs even when call throws, so the reference taken by acquireProvider is always
            // given back.
            resolver.releaseProvider(provider);
        }
    }
}
