// Stand-in for the Xposed host's API (not served by any registry): what the host hands a module for a loaded package.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    public static final class LoadPackageParam {
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
    }
}
