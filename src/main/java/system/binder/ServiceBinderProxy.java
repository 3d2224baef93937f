/*
 * Stands in for a system service binder that is looked up by name on first use and cached together
 * with its typed interface. Every IBinder call goes through getBinder, which fetches the binder
 * and registers this object for death notices. When the service dies, or a transaction hits a dead
 * object, the cache is cleared so the next call looks the service up again. While the service is
 * unavailable, calls do nothing and return null or false.
 */
package system.binder;

import android.app.IActivityManager;
import android.content.pm.IPackageManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ServiceManager;
import android.os.ShellCallback;

import com.dorrirel.activitystartmanager.EditorPositionHandler;

import java.io.FileDescriptor;

public final class ServiceBinderProxy implements IBinder, IBinder.DeathRecipient {
    public IBinder binder;
    public IInterface iface;
    public final String serviceName;
    /**
     * Its kind value picks the interface type that getInterface builds.
     */
    public final EditorPositionHandler kind;

    public ServiceBinderProxy(String serviceName, EditorPositionHandler kind) {
        this.serviceName = serviceName;
        this.kind = kind;
    }

    /**
     * The interface is cached only after a binder is found, so a null result leaves later calls
     * free to try the lookup again.
     */
    public IInterface getInterface() {
        if (iface != null) {
            return iface;
        }

        IBinder binder = getBinder();
        if (binder == null) {
            return null;
        }

        // Kind 8 yields an activity manager interface; every other kind yields a package manager
        // interface.
        switch (kind.kind) {
            case 8:
                iface = IActivityManager.Stub.asInterface(binder);
                break;
            default:
                iface = IPackageManager.Stub.asInterface(binder);
                break;
        }

        return iface;
    }

    /**
     * A null lookup is not cached, so each call asks the service manager again until the service
     * is registered.
     */
    public IBinder getBinder() {
        if (binder != null) {
            return binder;
        }

        binder = ServiceManager.getService(serviceName);
        if (binder == null) {
            return null;
        }

        try {
            // Registering this object means binderDied clears both caches when the remote process
            // dies.
            binder.linkToDeath(this, 0);
        } catch (Throwable unused) {
        }

        return binder;
    }

    @Override
    public void binderDied() {
        // a dead-object error in transact may have dropped the binder already
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
        }
        // Clearing the interface as well keeps getInterface from handing out a stub bound to the
        // dead binder.
        binder = null;
        iface = null;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {
        IBinder binder = getBinder();
        if (binder != null) {
            binder.dump(fd, args);
        }
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        IBinder binder = getBinder();
        if (binder != null) {
            binder.dumpAsync(fd, args);
        }
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            ShellCallback callback, ResultReceiver resultReceiver) throws RemoteException {
        IBinder binder = getBinder();
        if (binder != null) {
            binder.shellCommand(in, out, err, args, callback, resultReceiver);
        }
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        IBinder binder = getBinder();
        if (binder != null) {
            return binder.getInterfaceDescriptor();
        }
        return null;
    }

    @Override
    public boolean isBinderAlive() {
        IBinder binder = getBinder();
        if (binder != null) {
            return binder.isBinderAlive();
        }
        return false;
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        // The recipient is linked to the binder current at call time; after a later re-lookup it
        // stays linked to the old one.
        IBinder binder = getBinder();
        if (binder != null) {
            binder.linkToDeath(recipient, flags);
        }
    }

    @Override
    public boolean pingBinder() {
        IBinder binder = getBinder();
        if (binder != null) {
            return binder.pingBinder();
        }
        return false;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        IBinder binder = getBinder();
        if (binder != null) {
            return binder.queryLocalInterface(descriptor);
        }
        return null;
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        IBinder binder = getBinder();
        if (binder == null) {
            return false;
        }

        // A dead-object error drops the cached binder and interface; a failure on the retry reaches
        // the caller.
        try {
            return binder.transact(code, data, reply, flags);
        } catch (DeadObjectException unused) {
            this.binder = null;
            this.iface = null;
        }

        // Retry once on a freshly fetched binder.
        binder = getBinder();
        if (binder != null) {
            return binder.transact(code, data, reply, flags);
        }
        return false;
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        IBinder binder = getBinder();
        if (binder != null) {
            return binder.unlinkToDeath(recipient, flags);
        }
        return false;
    }
}
