/*
 * Static holders for Xposed unhook handles. addUnhook rejects null through Objects.requireNonNull
 * and stores each handle in an ArraySet, so adding the same handle twice keeps one entry.
 */
package app.hook;

import android.util.ArraySet;

import de.robv.android.xposed.XC_MethodHook;

import java.util.ArrayList;
import java.util.Objects;

import util.StringDecoder;

public abstract class UnhookRegistry {
    public static final ArrayList unhooks = new ArrayList();
    public static final ArraySet unhookSet = new ArraySet();

    public static void addUnhook(XC_MethodHook.Unhook unhook) {
        unhookSet.add(Objects.requireNonNull(unhook, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }
}
