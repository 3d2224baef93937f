/*
 * A predicate that accepts an object only when it is non-null, ActivityResolver yields
 * ActivityInfo for it, the owning application lacks FLAG_SYSTEM, and a boolean field is true; the
 * field is read through XposedHelpers under a name from StringDecoder.
 */
package app.hook;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import de.robv.android.xposed.XposedHelpers;

import java.util.function.Predicate;

import util.StringDecoder;

public final class NonSystemActivityFilter implements Predicate {
    @Override
    public final boolean test(Object o) {
        if (o == null) return false;
        ActivityInfo info = ActivityResolver.getActivityInfo(o);
        boolean booleanField = XposedHelpers.getBooleanField(o, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return info != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
                && booleanField;
    }
}
