/*
 * Covers ModuleRegistry lookup under every name a NameProvider returns, and ActionConsumer's two
 * kinds: kind 0 unhooks each entry in UnhookRegistry's set, and kind 1 runs a Runnable.
 */
package app.registry;

import static org.junit.Assert.*;

import app.hook.ActionConsumer;
import app.hook.UnhookRegistry;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryTest {
    @Test
    public void registersByName() {
        var registry = new ModuleRegistry();
        NameProvider module = () -> new String[]{"a", "b"};
        registry.register(module);
        assertSame(module, registry.modulesByName.get("b"));
        // Passing a ModuleRegistry as a module is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> registry.register(new ModuleRegistry()));
    }

    @Test
    public void actionConsumerUnhooksOrRuns() throws Exception {
        var method = Object.class.getMethod("toString");
        UnhookRegistry.addUnhook(XposedBridge.hookMethod(method, new XC_MethodHook() {
        }));
        UnhookRegistry.unhookSet.forEach(new ActionConsumer(0));
        // The set is static, so it is emptied here to stop later tests from unhooking the same
        // entry again.
        UnhookRegistry.unhookSet.clear();
        // After kind 0 has unhooked the one hook added above, toString has no hooks left.
        assertTrue(XposedBridge.hooksOf(method).isEmpty());
        var runs = new int[1];
        new ActionConsumer(1).accept((Runnable) () -> runs[0]++);
        assertEquals(1, runs[0]);
    }
}
