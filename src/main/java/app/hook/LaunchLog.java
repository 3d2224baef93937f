/*
 * Keeps an in-memory log of at most 350 strings, dropping the oldest first, and pushes a copy of
 * the whole log to the one registered listener after every append. A listener whose call throws is
 * dropped and gets nothing more until one registers again.
 */
package app.hook;

import android.os.Build;

import com.dorrirel.activitystartmanager.IRemoteService;

import java.util.ArrayDeque;
import java.util.ArrayList;

import util.StringDecoder;

public abstract class LaunchLog {
    private static final int MAX_ENTRIES = 350;
    public static final ArrayDeque entries = new ArrayDeque(MAX_ENTRIES);
    public static IRemoteService listener;
    public static boolean enabled;

    public static void notifyListener() {
        IRemoteService listener = LaunchLog.listener;
        if (listener != null) {
            try {
                // Sends a copy, so the listener gets a snapshot rather than the live deque.
                listener.sendStringList(new ArrayList<>(entries));
            } catch (Throwable ignored) {
                LaunchLog.listener = null;
            }
        }
    }

    public static synchronized void append(String string) {
        ArrayDeque entries = LaunchLog.entries;
        // At 350 entries the oldest is removed before adding, so the 351st append leaves entries 2
        // to 351.
        if (entries.size() >= MAX_ENTRIES) {
            entries.pollFirst();
        }
        entries.offerLast(string);
        notifyListener();
    }

    public static synchronized void logDeviceInfo(String message) {
        int api = Build.VERSION.SDK_INT;
        append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER, Build.MODEL, api, message));
    }
}
