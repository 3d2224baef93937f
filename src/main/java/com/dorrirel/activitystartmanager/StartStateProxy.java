/*
 * Client side of a binder interface. Each IStartStateQuery method sends a fixed transaction code
 * with at most one argument to the remote binder and reads a single result from the reply. call
 * builds the request with the interface token, makes the call and rethrows any exception the
 * remote side wrote back. readInt and readBoolean then read the result and recycle the reply. The
 * remote field must be set before any method is called, since call uses it directly.
 */
package com.dorrirel.activitystartmanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class StartStateProxy implements IStartStateQuery {

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    // Writes the call's arguments, transacts and returns the reply parcel positioned at the result.
    private Parcel call(int code, Object argument) throws RemoteException {
        // data is always released in the finally block, but reply is handed to the caller on
        // success, and the caller must recycle it.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null argument matches no branch, so only the token is sent, and a Boolean travels
            // as 1 or 0. Any other type is likewise left out without an error.
            if (argument instanceof Integer) {
                data.writeInt((Integer) argument);
            } else if (argument instanceof Boolean) {
                data.writeInt((Boolean) argument ? 1 : 0);
            } else if (argument instanceof String) {
                data.writeString((String) argument);
            } else if (argument instanceof IRemoteService) {
                data.writeStrongBinder(((IRemoteService) argument).asBinder());
            }
            // Flags 0 makes this a two-way call, so it blocks until the remote side returns and
            // reply is filled.
            this.remote.transact(code, data, reply, 0);
            // This rethrows here an exception the remote side wrote into the reply, before any
            // result is read.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private int readInt(int code, Object argument) throws RemoteException {
        Parcel reply = call(code, argument);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private boolean readBoolean(int code, Object argument) throws RemoteException {
        // Any nonzero int counts as true, which matches how call writes a Boolean as 1 or 0.
        return readInt(code, argument) != 0;
    }

    @Override
    public final boolean setRulesVersion(int rulesVersion) throws RemoteException {
        return readBoolean(1, rulesVersion);
    }

    @Override
    public final String getRules() throws RemoteException {
        // The result may be null if the remote side wrote a null string.
        Parcel reply = call(2, null);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public final boolean setEnabled(boolean enabled) throws RemoteException {
        return readBoolean(3, enabled);
    }

    @Override
    public final int getRulesVersion() throws RemoteException {
        return readInt(4, null);
    }

    @Override
    public final boolean needsDefaultRules() throws RemoteException {
        return readBoolean(5, null);
    }

    @Override
    public final boolean isLogEnabled() throws RemoteException {
        return readBoolean(6, null);
    }

    @Override
    public final boolean isModuleActive() throws RemoteException {
        return readBoolean(7, null);
    }

    @Override
    public final int getLoadedVersionCode() throws RemoteException {
        return readInt(8, null);
    }

    @Override
    public final boolean saveRules(String rules) throws RemoteException {
        return readBoolean(9, rules);
    }

    @Override
    public final boolean clearLogs() throws RemoteException {
        return readBoolean(10, null);
    }

    @Override
    public final boolean registerCallback(IRemoteService callback) throws RemoteException {
        return readBoolean(11, callback);
    }

    public IBinder remote;
}
