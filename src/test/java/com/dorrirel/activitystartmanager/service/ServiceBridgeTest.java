/*
 * connect performs the system side of the handshake. It installs a package under SYSTEM_UID for
 * the given name and makes the shadow binder report that uid as the caller. It then calls the
 * app's ServiceProvider with HookBinder in the extras, which is how RemoteServiceProxy receives
 * the module's binder. The first test drives the proxy end to end: activation by caller package,
 * rule saving and versioning, the log switch, a raw Binder callback that receives the log,
 * clearing, and binderDied. The second shows that ServiceCallLogger passes a RemoteException
 * through unchanged.
 */
package com.dorrirel.activitystartmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.AttributionSource;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.dorrirel.activitystartmanager.IStartStateQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.hook.LaunchLog;
import app.remote.RemoteServiceProxy;
import app.remote.ServiceCallLogger;
import binder.HookBinder;

@RunWith(RobolectricTestRunner.class)
public class ServiceBridgeTest {
    /** Hands the module's service to the app's provider the way system_server does, over its transport. */
    public static void connect(String callingPackage) throws Exception {
        // the calling package must belong to the calling uid, as on a device
        PackageInfo system = new PackageInfo();
        system.packageName = callingPackage;
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = callingPackage;
        system.applicationInfo.uid = Process.SYSTEM_UID;
        // Registers the name with the package manager so it resolves to SYSTEM_UID when the
        // provider's caller is looked up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ServiceProvider provider = Robolectric.buildContentProvider(ServiceProvider.class).create().get();
        Bundle extras = new Bundle();
        extras.putBinder("", HookBinder.INSTANCE);
        AttributionSource caller = new AttributionSource.Builder(Process.SYSTEM_UID).setPackageName(callingPackage).build();
        // The extras carry HookBinder under the empty key and the caller is built from SYSTEM_UID
        // and the given package.
        provider.getIContentProvider().call(caller, "com.dorrirel.activitystartmanager.service", "", null, extras);
        // Puts the calling uid back so later binder calls in the test are not seen as coming from
        // the system.
        ShadowBinder.reset();
    }

    @Test
    public void theAppReachesTheModulesStateThroughTheBinder() throws Exception {
        RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
        // Starts from no delegate, so the first connect is judged on its own.
        proxy.delegate = null;
        connect("android");
        assertFalse("the hidden caller package keeps others out", proxy.isModuleActive());
        connect("");
        assertTrue(proxy.isModuleActive());
        // The module reports version code 26 once connected.
        assertEquals(26, proxy.getLoadedVersionCode());

        // Surrounding blanks and the newline are trimmed before the rules are stored.
        assertTrue(proxy.saveRules("  allow * com.example.b  \n"));
        assertEquals("allow * com.example.b", proxy.getRules());
        assertFalse(proxy.needsDefaultRules());
        assertTrue(proxy.setRulesVersion(2));
        assertEquals(2, proxy.getRulesVersion());
        // A failed save leaves the earlier rules in place.
        assertFalse("an unreadable line is refused", proxy.saveRules("open everything"));
        assertEquals("allow * com.example.b", proxy.getRules());

        // The proxy call reaches the module's static LaunchLog.enabled, so both reads follow the
        // switch.
        proxy.setEnabled(true);
        assertTrue(proxy.isLogEnabled() && LaunchLog.enabled);
        proxy.setEnabled(false);
        assertFalse(proxy.isLogEnabled());

        // Logged before any callback exists, to show registration delivers the existing log.
        LaunchLog.append("before");
        List<List<String>> received = new ArrayList<>();
        // Receives each callback transaction: it reads the interface token "", takes the string
        // list and replies without an exception.
        Binder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("");
                received.add(data.createStringArrayList());
                reply.writeNoException();
                return true;
            }
        };
        com.dorrirel.activitystartmanager.RemoteProxy handle = new com.dorrirel.activitystartmanager.RemoteProxy();
        handle.remote = callback;
        assertTrue(proxy.registerCallback(handle));
        LaunchLog.append("after");
        // Registration sends the whole log ["before"], and each later append sends the full list
        // again, ["before", "after"].
        assertEquals(List.of(List.of("before"), List.of("before", "after")), received);

        assertTrue(proxy.clearLogs());
        assertTrue(LaunchLog.entries.isEmpty());
        // After the binder death notice the proxy no longer counts the module as active.
        proxy.binderDied();
        assertFalse(proxy.isModuleActive());
        // LaunchLog is static, so the listener registered above would otherwise carry over into
        // other tests.
        LaunchLog.listener = null;
    }

    @Test
    public void theCallLoggerPassesOnTheServicesRemoteException() {
        // A dynamic proxy that throws RemoteException for every method.
        IStartStateQuery failing = (IStartStateQuery) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IStartStateQuery.class}, (p, method, args) -> {
                    throw new RemoteException();
                });
        IStartStateQuery logged = (IStartStateQuery) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IStartStateQuery.class}, new ServiceCallLogger(failing));
        // getRules goes through the logging handler to the failing proxy and must surface the same
        // exception type.
        assertThrows(RemoteException.class, logged::getRules);
    }
}
