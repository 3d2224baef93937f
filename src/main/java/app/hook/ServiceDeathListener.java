/*
 * A binder death callback tied to one IRemoteService; when the binder dies it clears
 * LaunchLog.listener, but only if the listener still refers to this same service.
 */
package app.hook;

import android.os.IBinder;

import com.dorrirel.activitystartmanager.IRemoteService;

public final class ServiceDeathListener implements IBinder.DeathRecipient {
    public final IRemoteService service;

    public ServiceDeathListener(IRemoteService service) {
        this.service = service;
    }

    @Override
    public final void binderDied() {
        if (LaunchLog.listener == service) LaunchLog.listener = null;
    }
}
