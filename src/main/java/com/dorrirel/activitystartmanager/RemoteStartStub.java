/*
 * Turns IStartManager calls into binder transactions and back: Proxy writes a call into a parcel
 * with code 1 or 2, and onTransact on the receiving stub reads the arguments in the same order and
 * runs the subclass's method. asInterface picks between the local stub and a new Proxy.
 */
package com.dorrirel.activitystartmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The binder side of {@link IStartManager}: the module answers it, the ask screen calls it. */
public abstract class RemoteStartStub extends Binder implements IStartManager {
    public RemoteStartStub() {
        // Lets asInterface, called in this same process, find the stub itself through
        // queryLocalInterface.
        attachInterface(this, DESCRIPTOR);
    }

    public static IStartManager asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the stub's own process the object itself is returned, so calls skip parceling.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IStartManager) {
            return (IStartManager) local;
        }
        // For a binder from another process a new Proxy is made on each call to asInterface.
        Proxy proxy = new Proxy();
        proxy.remote = binder;
        return proxy;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            // Reads a long and two strings in the order Proxy.setLaunchRecord writes them;
            // changing one side alone mixes up the arguments.
            case 1:
                data.enforceInterface(DESCRIPTOR);
                setLaunchRecord(data.readLong(), data.readString(), data.readString());
                // Without this the caller's readException would fail on the reply.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                setPackageName(data.readString());
                reply.writeNoException();
                return true;
            // Unknown codes go to Binder's default handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Built without arguments; remote must be set before any call, or the call fails on a null
     * binder.
     */
    public static final class Proxy implements IStartManager {
        public IBinder remote;

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public void setLaunchRecord(long time, String key, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(time);
                data.writeString(key);
                data.writeString(packageName);
                // Flag 0 makes the call synchronous: it blocks until the stub has run
                // setLaunchRecord and replied.
                this.remote.transact(1, data, reply, 0);
                // Rethrows on this side an exception the stub wrote into the reply.
                reply.readException();
            } finally {
                // Runs even when transact throws, so both parcels obtained from the pool are
                // always recycled.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void setPackageName(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
