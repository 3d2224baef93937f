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

    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final RemoteServiceProxy INSTANCE = new RemoteServiceProxy();
    public IStartStateQuery delegate;

    @Override
    public final boolean a(int start) {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.a(start);
            } catch (RemoteException e) {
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
    public final String b() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.b();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean c(boolean isConnected) {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate == null) {
            throw new UnsupportedOperationException();
        }

        try {
            return theDelegate.c(isConnected);
        } catch (RemoteException e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return false;
    }

    @Override
    public final int e() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.e();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean f() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.f();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean g() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.g();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        } else throw new UnsupportedOperationException();
        return false;
    }

    @Override
    public final boolean h() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.h();
            } catch (RemoteException e) {

            } return false;
        } else return false;
    }

    @Override
    public final int i() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.i();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean j(String pkg) {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.j(pkg.trim());
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean l() {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.l();
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean m(IRemoteService service) {
        IStartStateQuery theDelegate = delegate;
        if (theDelegate != null) {
            try {
                return theDelegate.m(service);
            } catch (RemoteException e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        } else throw new UnsupportedOperationException();
        return false;
    }

    @Override
    public final void binderDied() {
        delegate = null;
        Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
