// Stand-in for system_server's package service, com.android.server.pm.PackageManagerService (android-all holds the
// class, which needs a running system_server): the installed packages and their activities. asInterface() answers
// just the IPackageManager calls made on it (IPackageManager has hundreds of members).
package systemserver;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

public final class PackageManagerService implements InvocationHandler {
    public final HashMap<String, ApplicationInfo> packages = new HashMap<>();
    public final ArrayList<ResolveInfo> activities = new ArrayList<>();

    public ApplicationInfo install(String packageName, int uid, int flags) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.uid = uid;
        info.flags = flags;
        packages.put(packageName, info);
        return info;
    }

    /** An activity of an installed package; the filter may be null. isDefault marks the preferred one of a kind. */
    public ResolveInfo addActivity(String packageName, String name, IntentFilter filter, boolean isDefault) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.applicationInfo = packages.get(packageName);
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = name;
        resolveInfo.filter = filter;
        resolveInfo.isDefault = isDefault;
        activities.add(resolveInfo);
        return resolveInfo;
    }

    public IPackageManager asInterface() {
        return (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[]{IPackageManager.class}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getApplicationInfo": {
                // a package is installed in its uid's user only
                ApplicationInfo info = packages.get((String) args[0]);
                return info != null && UserHandle.getUserId(info.uid) == (Integer) args[2] ? info : null;
            }
            case "getPackagesForUid":
                return packagesForUid((Integer) args[0]);
            case "resolveIntent":
                return resolveIntent((Intent) args[0], (String) args[1]);
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }

    private String[] packagesForUid(int uid) {
        ArrayList<String> names = new ArrayList<>();
        for (ApplicationInfo info : packages.values()) {
            if (info.uid == uid) {
                names.add(info.packageName);
            }
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    // the named activity; else the one activity whose filter matches, or the preferred one of several; else null
    private ResolveInfo resolveIntent(Intent intent, String resolvedType) {
        ArrayList<ResolveInfo> matches = new ArrayList<>();
        for (ResolveInfo resolveInfo : activities) {
            ActivityInfo info = resolveInfo.activityInfo;
            if (intent.getComponent() != null ? intent.getComponent().getPackageName().equals(info.packageName)
                    && intent.getComponent().getClassName().equals(info.name)
                    : resolveInfo.filter != null && resolveInfo.filter.match(intent.getAction(), resolvedType,
                    intent.getScheme(), intent.getData(), intent.getCategories(), "PackageManagerService") >= 0) {
                matches.add(resolveInfo);
            }
        }
        if (matches.size() == 1) {
            return matches.get(0);
        }
        for (ResolveInfo resolveInfo : matches) {
            if (resolveInfo.isDefault) {
                return resolveInfo;
            }
        }
        return null;
    }
}
