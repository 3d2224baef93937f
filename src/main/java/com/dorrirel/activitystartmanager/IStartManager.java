/*
 * Binder interface with which the ask screen tells the module the launch the user allowed (time,
 * key, package) and the package it dismissed.
 */
package com.dorrirel.activitystartmanager;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStartManager extends IInterface {
    String DESCRIPTOR = "com.dorrirel.activitystartmanager.IStartManager";

    void setLaunchRecord(long time, String key, String packageName) throws RemoteException;

    void setPackageName(String packageName) throws RemoteException;
}
