/*
 * This Binder receives calls from another process and republishes them through a MutableLiveData.
 * Transaction code 1 reads a string list and posts it to state. The interface query returns the
 * descriptor that the constructor attaches.
 */
package com.dorrirel.activitystartmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import util.StringDecoder;

public final class RemoteCallbackStub extends Binder implements IRemoteService {
	public RemoteCallbackStub(MutableLiveData state) {
		this.state = state;
		attachInterface(this, StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void sendStringList(ArrayList list) {
		// postValue hands the list to the main thread, since it is called from the binder thread
		// that runs onTransact.
		this.state.postValue(list);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		final String key = StringDecoder.decode(new byte[]{}, new byte[]{});
		boolean shouldEnforce;
		// The interface token is checked only for codes in the user call range. System codes such
		// as INTERFACE_TRANSACTION do not carry the token, so they skip the check.
		if (FIRST_CALL_TRANSACTION <= code && code <= LAST_CALL_TRANSACTION) {
			shouldEnforce = true;
		} else {
			shouldEnforce = false;
		}

		if (shouldEnforce) {
			data.enforceInterface(key);
		}

		switch (code) {
			case INTERFACE_TRANSACTION: {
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

	public final MutableLiveData state;
}
