/*
 * Answers the IStartStateQuery calls that the app makes on the binder ActivityStartHook sends it.
 * onTransact decodes each call by code, 1 to 11 in the interface's declaration order, and writes
 * the result as a string, an int or a boolean as 1 or 0. Rule calls go to RuleList.INSTANCE, log
 * calls to LaunchLog's static state, and a registered callback becomes LaunchLog's listener and
 * gets the current log at once.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorrirel.activitystartmanager.DispatchingConsumer;
import com.dorrirel.activitystartmanager.IRemoteService;
import com.dorrirel.activitystartmanager.IStartStateQuery;
import com.dorrirel.activitystartmanager.RemoteProxy;

import java.io.IOException;

import app.hook.LaunchLog;
import app.hook.ServiceDeathListener;
import app.rules.RuleList;
import util.StringDecoder;

/**
 * The module's service in system_server: answers the app's {@link IStartStateQuery} calls with the
 * module's rules, rules version and launch log.
 */
public final class HookBinder extends Binder implements IStartStateQuery {
    /**
     * The one instance ActivityStartHook puts into the Bundle sent to the app's provider.
     */
    public static final HookBinder INSTANCE = new HookBinder();
    // the version code of the module code loaded into system_server
    public static final int VERSION_CODE = 26;
    public static final String TAG = "HookBinder";

    public HookBinder() {
        // Lets queryLocalInterface in this process return this object instead of wrapping it in a
        // proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean setRulesVersion(int rulesVersion) {
        try {
            RuleList.INSTANCE.setVersion(rulesVersion);
            return true;
        } catch (IOException e) {
            StringDecoder.logError(TAG, "saving the rules version failed", e);
            return false;
        }
    }

    @Override
    public String getRules() {
        return RuleList.INSTANCE.text();
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        LaunchLog.enabled = enabled;
        return true;
    }

    @Override
    public int getRulesVersion() {
        return RuleList.INSTANCE.version();
    }

    @Override
    public boolean needsDefaultRules() {
        // True only while rules.txt does not exist as a file; an existing empty file counts as
        // having rules.
        return !RuleList.INSTANCE.file().isFile();
    }

    @Override
    public boolean isLogEnabled() {
        return LaunchLog.enabled;
    }

    @Override
    public boolean isModuleActive() {
        return true;
    }

    @Override
    public int getLoadedVersionCode() {
        return VERSION_CODE;
    }

    // true when the text was read and saved; an unreadable line keeps the rules as they were
    @Override
    public boolean saveRules(String rules) {
        new DispatchingConsumer(1, RuleList.INSTANCE).accept(rules);
        // Success is judged by comparing with the kept text afterwards: a failed save leaves the
        // old text, so the result is false unless the old text already equals the new.
        return rules.equals(RuleList.INSTANCE.text());
    }

    @Override
    public boolean clearLogs() {
        // Same monitor as the static synchronized append, so clearing cannot interleave with an
        // append.
        synchronized (LaunchLog.class) {
            LaunchLog.entries.clear();
        }
        return true;
    }

    @Override
    public boolean registerCallback(IRemoteService callback) throws RemoteException {
        callback.asBinder().linkToDeath(new ServiceDeathListener(callback), 0);
        // The callback replaces any earlier listener; the call under the class lock sends the
        // current log at once without racing an append.
        LaunchLog.listener = callback;
        synchronized (LaunchLog.class) {
            LaunchLog.notifyListener();
        }
        return true;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The descriptor query is answered before enforceInterface, as that transaction carries no
        // interface token.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1 to 11 fall back to Binder's default handling.
        if (code < 1 || code > 11) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller's interface token differs from DESCRIPTOR,
        // before any argument is read.
        data.enforceInterface(DESCRIPTOR);
        Object result;
        switch (code) {
            case 1:
                result = setRulesVersion(data.readInt());
                break;
            case 2:
                result = getRules();
                break;
            case 3:
                // A boolean arrives as an int; any nonzero value means true.
                result = setEnabled(data.readInt() != 0);
                break;
            case 4:
                result = getRulesVersion();
                break;
            case 5:
                result = needsDefaultRules();
                break;
            case 6:
                result = isLogEnabled();
                break;
            case 7:
                result = isModuleActive();
                break;
            case 8:
                result = getLoadedVersionCode();
                break;
            case 9:
                result = saveRules(data.readString());
                break;
            case 10:
                result = clearLogs();
                break;
            default:
                // Code 11: the strong binder read from the parcel is wrapped in a RemoteProxy and
                // registered as the log listener.
                RemoteProxy callback = new RemoteProxy();
                callback.remote = data.readStrongBinder();
                result = registerCallback(callback);
                break;
        }
        // Written before the result, so the caller's readException finds no error and then reads
        // the value.
        reply.writeNoException();
        // Example: getRulesVersion returning 3 is written as int 3, isModuleActive as int 1,
        // getRules as a string.
        if (result instanceof String) {
            reply.writeString((String) result);
        } else if (result instanceof Integer) {
            reply.writeInt((Integer) result);
        } else {
            reply.writeInt((Boolean) result ? 1 : 0);
        }
        return true;
    }
}
