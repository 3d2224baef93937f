package com.dorrirel.activitystartmanager.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.dorrirel.activitystartmanager.IStartStateQuery;
import com.dorrirel.activitystartmanager.StartStateProxy;

import java.lang.reflect.Proxy;

import app.remote.RemoteServiceProxy;
import app.remote.ServiceCallLogger;

import util.StringDecoder;

public class ServiceProvider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return "";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        final String clientPackage = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (!clientPackage.equals(getCallingPackage())) {
            return null;
        }

        if (extras == null) {
            return null;
        }

        IBinder binder = extras.getBinder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (binder == null) return null;
        RemoteServiceProxy remoteService = RemoteServiceProxy.INSTANCE;
        ClassLoader classLoader = IStartStateQuery.class.getClassLoader();
        Class<?>[] interfaces = {IStartStateQuery.class};
        // Use the local implementation when the binder lives in this process, otherwise a remote proxy
        IInterface localInterface = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        IStartStateQuery query;
        if (localInterface instanceof IStartStateQuery) {
            query = (IStartStateQuery) localInterface;
        } else {
            StartStateProxy proxy = new StartStateProxy();
            query = proxy;
            proxy.remote = binder;
        }
        // Every call on the stored service goes through the invocation handler
        remoteService.delegate = (IStartStateQuery) Proxy.newProxyInstance(classLoader, interfaces,
                new ServiceCallLogger(query));
        try {
            binder.linkToDeath(remoteService, 0);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        Log.d(RemoteServiceProxy.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return null;
    }
}
