// Stand-in for the Xposed host (not served by any registry): keeps the hooks modules register and runs them
// around a hooked method when the host's own (stand-in) classes call it through invokeHooked.
package de.robv.android.xposed;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class XposedBridge {
    private static final HashMap<Member, List<XC_MethodHook>> hooks = new HashMap<>();
    public static final List<String> logLines = new ArrayList<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        synchronized (logLines) {
            logLines.add(text);
        }
        System.out.println("Xposed: " + text);
    }

    public static synchronized XC_MethodHook.Unhook hookMethod(Member method, XC_MethodHook callback) {
        hooks.computeIfAbsent(method, m -> new ArrayList<>()).add(callback);
        return callback.new Unhook(method);
    }

    public static synchronized void unhookMethod(Member method, XC_MethodHook callback) {
        List<XC_MethodHook> list = hooks.get(method);
        if (list != null) {
            list.remove(callback);
        }
    }

    public static synchronized List<XC_MethodHook> hooksOf(Member method) {
        List<XC_MethodHook> list = hooks.get(method);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Runs the before-callbacks, then the body unless one set a result, then the after-callbacks. */
    public static Object invokeHooked(Member method, Object thisObject, Object[] args, Callable<Object> body)
            throws Throwable {
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        List<XC_MethodHook> callbacks = hooksOf(method);
        for (XC_MethodHook callback : callbacks) {
            callback.beforeHookedMethod(param);
            if (param.returnEarly) {
                return param.getResult();
            }
        }
        Object result = body.call();
        param.setResult(result);
        for (XC_MethodHook callback : callbacks) {
            callback.afterHookedMethod(param);
        }
        return param.getResult();
    }
}
