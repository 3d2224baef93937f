/*
 * Wraps a remote start-state query interface behind one shared instance, so callers need not
 * handle RemoteException. Each call goes to whatever object is in delegate at call time. When
 * delegate is null or the remote call fails, the method either returns false or throws
 * UnsupportedOperationException, and which one differs from method to method. Failed remote calls
 * are logged with their exception. As a death recipient it clears delegate when the remote side
 * dies, so later calls take the no-delegate path until delegate is assigned again.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.dorrirel.activitystartmanager.IRemoteService;
import com.dorrirel.activitystartmanager.IStartStateQuery;

import util.StringDecoder;

/**
 * Forwards calls to the remote service and logs failed calls.
 */
public final class RemoteServiceProxy implements IStartStateQuery, IBinder.DeathRecipient {

    /**
     * Log tag, decoded once at class load and shared by every log call in this class.
     */
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Shared instance, so all callers go through the same delegate field.
     */
    public static final RemoteServiceProxy INSTANCE = new RemoteServiceProxy();
    /**
     * Assigned nowhere in this class; it is only cleared by binderDied, and while it is null each
     * method takes its own fallback.
     */
    public IStartStateQuery delegate;

    @Override
    public final boolean setRulesVersion(int rulesVersion) {
        // Read once into a local so that binderDied clearing the field between the null check and
        // the call cannot cause a NullPointerException.
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.setRulesVersion(rulesVersion);
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                // A missing delegate and a failed remote call both give false, the same value as a
                // refused version.
                return false;
            }
        } else return false;
    }
    @Override
    public final IBinder asBinder() {
        IInterface theDelegate = delegate;
        if (theDelegate != null) {
            return theDelegate.asBinder();
        } else throw new UnsupportedOperationException();
    }

    @Override
    public final String getRules() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.getRules();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        // Reached both with no delegate and after a logged RemoteException; there is no fallback
        // string.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean setEnabled(boolean enabled) {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate == null) {
            // Unlike setRulesVersion, a missing delegate throws here, while a failed remote call
            // returns false.
            throw new UnsupportedOperationException();
        }

        try {
            return theDelegate.setEnabled(enabled);
        } catch (RemoteException e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return false;
    }

    @Override
    public final int getRulesVersion() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.getRulesVersion();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        // Both failure cases throw, since no int can stand for an unknown version.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean needsDefaultRules() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.needsDefaultRules();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        // Both failure cases throw rather than guess a default.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isLogEnabled() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.isLogEnabled();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        } else throw new UnsupportedOperationException();
        // Reached only after a logged RemoteException, because a missing delegate has already
        // thrown.
        return false;
    }

    @Override
    public final boolean isModuleActive() {
        // Never throws: both a missing delegate and a failed remote call report the module as
        // inactive.
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.isModuleActive();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            } return false;
        } else return false;
    }

    @Override
    public final int getLoadedVersionCode() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.getLoadedVersionCode();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean saveRules(String rules) {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                // rules must be non-null, because trim on null throws a NullPointerException that
                // the catch below does not handle. Surrounding whitespace is stripped before
                // sending, so "  a  " is sent as "a".
                return theDelegate.saveRules(rules.trim());
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean clearLogs() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.clearLogs();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean registerCallback(IRemoteService service) {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.registerCallback(service);
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        } else throw new UnsupportedOperationException();
        // Reached only after a logged RemoteException; a missing delegate has already thrown.
        return false;
    }

    @Override
    public final void binderDied() {
        // Called when the remote binder dies. Clearing the field sends every later call down its
        // no-delegate path.
        delegate = null;
        Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
