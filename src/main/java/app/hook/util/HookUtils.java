/*
 * Base class for hook handlers: both callbacks do nothing, so a subclass overrides only the one it
 * needs. The static helpers ask the package manager whether a package owns the user's default
 * activity for a browser link or for the home screen.
 */
package app.hook.util;

import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.RemoteException;

import de.robv.android.xposed.XC_MethodHook;

public abstract class HookUtils {
    public void beforeHook(XC_MethodHook.MethodHookParam param) throws Throwable {
    }

    public void afterHook(XC_MethodHook.MethodHookParam param) throws Throwable {
    }

    public static boolean isDefaultBrowser(IPackageManager packageManager, String packageName, int userId)
            throws RemoteException {
        return resolvesTo(packageManager, new Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
                .addCategory(Intent.CATEGORY_BROWSABLE), packageName, userId);
    }

    public static boolean isHomeApp(IPackageManager packageManager, String packageName, int userId)
            throws RemoteException {
        return resolvesTo(packageManager, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                packageName, userId);
    }

    // whether the user's default activity for the intent belongs to the package
    private static boolean resolvesTo(IPackageManager packageManager, Intent intent, String packageName, int userId)
            throws RemoteException {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT; the result is
        // false when nothing resolves or the resolved activity belongs to another package.
        ResolveInfo resolveInfo = packageManager.resolveIntent(intent, null, PackageManager.MATCH_DEFAULT_ONLY, userId);
        return resolveInfo != null && resolveInfo.activityInfo != null
                && packageName.equals(resolveInfo.activityInfo.packageName);
    }
}
