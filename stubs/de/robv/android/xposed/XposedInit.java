// Stand-in for the Xposed host's module loader (not served by any registry): reads a module's assets/xposed_init,
// loads the classes named there and hands each one every package the host loads, logging what a module throws.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class XposedInit {
    public static final List<IXposedHookLoadPackage> loadedModules = new ArrayList<>();

    private XposedInit() {
    }

    public static void loadModule(InputStream xposedInit, ClassLoader classLoader) throws IOException,
            ReflectiveOperationException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(xposedInit, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String className = line.trim();
                if (className.isEmpty() || className.startsWith("#")) {
                    continue;
                }
                XposedBridge.log("Loading class " + className);
                // A class that fails to load or construct ends loading here and its exception
                // reaches the caller, whereas the real Xposed loader logs the failure and goes on
                // with the next line.
                Object module = classLoader.loadClass(className).getDeclaredConstructor().newInstance();
                if (module instanceof IXposedHookLoadPackage) {
                    loadedModules.add((IXposedHookLoadPackage) module);
                }
            }
        }
    }

    public static void handleLoadPackage(String packageName, String processName, ClassLoader classLoader) {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.processName = processName;
        param.classLoader = classLoader;
        for (IXposedHookLoadPackage module : loadedModules) {
            try {
                module.handleLoadPackage(param);
            } catch (Throwable t) {
                XposedBridge.log(module.getClass().getName() + ".handleLoadPackage(" + packageName + ") threw " + t);
            }
        }
    }
}
