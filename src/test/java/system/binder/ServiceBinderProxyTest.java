/*
 * Tests ServiceBinderProxy's binder caching and its single retry. register adds a named IInterface
 * service to the shadow service manager and builds a proxy for it with an
 * EditorPositionHandler(0). The first test shows the looked-up binder is kept even after the
 * service becomes unavailable, dropped on binderDied, and looked up again when needed. The second
 * uses DeadService, which counts its calls and always throws DeadObjectException, to show a
 * transaction is retried once on a freshly looked-up binder and fails when none is available.
 */
package system.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.dorrirel.activitystartmanager.EditorPositionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceBinderProxyTest {
    static final class DeadService extends Binder {
        int calls;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
            calls++;
            throw new DeadObjectException();
        }
    }

    static ServiceBinderProxy register(String name) {
        // The interface lambda returns null; only the registered binder's descriptor is used by
        // these tests.
        ShadowServiceManager.addBinderService(name, IInterface.class, () -> null);
        return new ServiceBinderProxy(name, new EditorPositionHandler(0));
    }

    @Test
    public void looksTheServiceUpOnceAndAgainAfterItDied() {
        ServiceBinderProxy proxy = register("asm.lookup");
        IBinder first = proxy.getBinder();
        assertNotNull(first);
        ShadowServiceManager.setServiceAvailability("asm.lookup", false);
        // Availability is checked only at lookup, so the cached binder comes back unchanged.
        assertSame(first, proxy.getBinder());
        proxy.binderDied();
        assertNull(proxy.getBinder());
        ShadowServiceManager.setServiceAvailability("asm.lookup", true);
        assertNotNull(proxy.getBinder());
    }

    @Test
    public void retriesOnceOnAFreshBinderAfterADeadObject() throws Exception {
        ServiceBinderProxy proxy = register("asm.retry");
        DeadService dead = new DeadService();
        proxy.binder = dead;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The dead binder is tried once; the retry on the registered binder answers
        // INTERFACE_TRANSACTION with the descriptor IInterface.class.getName().
        assertTrue(proxy.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals(1, dead.calls);
        assertEquals(IInterface.class.getName(), reply.readString());

        proxy.binder = dead;
        // With no service to look up, the retry has no binder: transact returns false after a
        // single further call on the dead one.
        ShadowServiceManager.setServiceAvailability("asm.retry", false);
        assertFalse(proxy.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals(2, dead.calls);
        reply.recycle();
        data.recycle();
    }
}
