/*
 * Binder interface the app uses to read and change the module's rules, rules version, log state
 * and log listener. HookBinder gives its methods transaction codes 1 to 11 in this declaration
 * order, so reordering methods changes which code runs which.
 */
package com.dorrirel.activitystartmanager;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStartStateQuery extends IInterface {
    String DESCRIPTOR = "com.dorrirel.activitystartmanager.IStartStateQuery";

    boolean setRulesVersion(int rulesVersion) throws RemoteException;

    String getRules() throws RemoteException;

    boolean setEnabled(boolean enabled) throws RemoteException;

    int getRulesVersion() throws RemoteException;

    boolean needsDefaultRules() throws RemoteException;

    boolean isLogEnabled() throws RemoteException;

    boolean isModuleActive() throws RemoteException;

    int getLoadedVersionCode() throws RemoteException;

    boolean saveRules(String rules) throws RemoteException;

    boolean clearLogs() throws RemoteException;

    /**
     * The callback becomes the one log listener and gets the whole log after every append.
     */
    boolean registerCallback(IRemoteService callback) throws RemoteException;
}
