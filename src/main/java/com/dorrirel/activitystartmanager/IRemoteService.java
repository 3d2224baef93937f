/*
 * Binder interface with a single call that passes a list of strings across the Binder; RemoteProxy
 * is its client side.
 */
package com.dorrirel.activitystartmanager;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IRemoteService extends IInterface {

    void sendStringList(ArrayList list) throws RemoteException;
}
