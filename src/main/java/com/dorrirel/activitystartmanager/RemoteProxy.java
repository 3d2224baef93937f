/*
 * Client side of IRemoteService. sendStringList writes a decoded interface token and the list into
 * a Parcel, then makes a blocking transaction with code 1 on remote (flags 0). readException
 * rethrows any exception the remote side wrote into the reply.
 */
package com.dorrirel.activitystartmanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import util.StringDecoder;

import java.util.ArrayList;

public final class RemoteProxy implements IRemoteService {

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void sendStringList(ArrayList values) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
            data.writeStringList(values);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * No constructor sets this field, so it must be assigned before asBinder or sendStringList is
     * used.
     */
    public IBinder remote;
}
