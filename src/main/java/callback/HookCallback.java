/*
 * Adapts Xposed's method hook to a HookUtils handler by passing the same param to its before and
 * after callbacks; anything the handler throws propagates to Xposed.
 */
package callback;

import app.hook.util.HookUtils;

import de.robv.android.xposed.XC_MethodHook;

public final class HookCallback extends XC_MethodHook {
    public final HookUtils hook;

    public HookCallback(HookUtils hook) {
        this.hook = hook;
    }

    @Override
    protected final void beforeHookedMethod(MethodHookParam param) throws Throwable {
        hook.beforeHook(param);
    }

    @Override
    protected final void afterHookedMethod(MethodHookParam param) throws Throwable {
        hook.afterHook(param);
    }
}
