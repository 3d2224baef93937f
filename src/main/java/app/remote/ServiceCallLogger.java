/*
 * Invocation handler for a dynamic proxy: each call is forwarded by reflection to the wrapped
 * query service, and a null result is logged with the method name.
 */
package app.remote;

import android.util.Log;

import com.dorrirel.activitystartmanager.IStartStateQuery;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import util.StringDecoder;

public final class ServiceCallLogger implements InvocationHandler {
    public ServiceCallLogger(IStartStateQuery service) {
        this.service = service;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object ret;
        try {
            ret = method.invoke(service, args);
        } catch (InvocationTargetException e) {
            // the service's own exception, as its method declares it
            throw e.getCause();
        }
        // Method.invoke also returns null for void methods, so every void call is logged as well.
        if (ret == null) {
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName());
        }
        return ret;
    }

    public final IStartStateQuery service;
}
