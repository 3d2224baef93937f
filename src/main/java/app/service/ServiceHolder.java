package app.service;

import com.dorrirel.activitystartmanager.EditorPositionHandler;

import system.binder.ServiceBinderProxy;

/** system_server's services the module calls, looked up when first used. */
public final class ServiceHolder {
    public static final ServiceBinderProxy serviceProxy = new ServiceBinderProxy("package", new EditorPositionHandler(9));

    private ServiceHolder() {
    }
}
