package com.dorrirel.activitystartmanager;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.lifecycle.x_2;

import java.util.ArrayList;

import executor.HandlerExecutor;
import executor.MainThreadExecutor;
import util.StringDecoder;

public final class RemoteCallbackStub extends Binder implements IRemoteService {
	public RemoteCallbackStub(x_2 state) {
		this.state = state;
		attachInterface(this, StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void sendStringList(ArrayList lst) {
		final x_2 state = this.state;
		boolean needNotify;
		final Object lock = state.a;
		synchronized (lock) {
			needNotify = state.f == x_2.k;
			state.f = lst;
		}

		if (!needNotify) {
			return;
		} else {
			final MainThreadExecutor executor = MainThreadExecutor.getInstance();
			final androidx.activity.h_2 postTask = state.j;
			final HandlerExecutor delegate = executor.delegate;
			final Handler handler = delegate.mainHandler;
			if (handler == null) {
				final Object delegateLock = delegate.lock;
				synchronized (delegateLock) {
					if (delegate.mainHandler == null) {
						delegate.mainHandler = Handler.createAsync(Looper.getMainLooper());
					}
				}
			}

			delegate.mainHandler.post(postTask);
		}
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		final String key = StringDecoder.decode(new byte[]{}, new byte[]{});
		boolean shouldEnforce;
		if (1 <= code && code < 16777216) {
			shouldEnforce = true;
		} else {
			shouldEnforce = false;
		}

		if (shouldEnforce) {
			data.enforceInterface(key);
		}

		switch (code) {
			case 1598968902: {
				reply.writeString(key);
				return true;
			}

			case 1: {
				final ArrayList list = data.createStringArrayList();
				this.sendStringList(list);
				reply.writeNoException();
				return true;
			}

			default: {
				return super.onTransact(code, data, reply, flags);
			}
		}
	}

	public final x_2 state;
}
