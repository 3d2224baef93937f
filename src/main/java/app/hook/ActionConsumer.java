/*
 * A Consumer whose fixed kind picks the action: kind 0 casts the argument to an Xposed Unhook and
 * calls unhook, and any other kind runs it as a Runnable.
 */
package app.hook;

import de.robv.android.xposed.XC_MethodHook;

import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {
    public final int kind;

    public ActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                ((XC_MethodHook.Unhook) o).unhook();
                break;
            default:
                ((Runnable) o).run();
                break;
        }
    }
}
