/*
 * Static helpers for logging, device description, package lookup and edge-to-edge setup. decode
 * returns an empty string whatever its input.
 */
package util;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;

import log.Logger;

import java.util.Locale;

public final class StringDecoder {
    private StringDecoder() {
    }

    // The strings the code hides stay hidden: nothing is decoded, every one of them is the empty string.
    public static String decode(byte[] data, byte[] key) {
        return "";
    }

    public static void logError(String tag, String message, Throwable error) {
        Logger.error(tag, message, error);
    }

    public static void logEvent(String format, Object first, Object second) {
        // The tag is empty. Locale.ENGLISH formats numbers the same way whatever the device locale
        // is.
        Logger.log('I', "", String.format(Locale.ENGLISH, format, first, second));
    }

    public static String describe(String message) {
        // For example, with SDK_INT 33 the message "x" becomes "x (<manufacturer> <model>, API
        // 33)".
        return message + " (" + Build.MANUFACTURER + ' ' + Build.MODEL + ", API " + Build.VERSION.SDK_INT + ')';
    }

    public static PackageItemInfo queryPackageItem(PackageManager packageManager, String packageName) {
        try {
            // Flags 0 asks for no extra data, and a package that is not installed gives null
            // instead of an exception.
            return packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void enableEdgeToEdge(ComponentActivity activity) {
        EdgeToEdge.enable(activity);
    }

    /**
     * Does the same as enableEdgeToEdge.
     */
    public static void prepare(ComponentActivity activity) {
        EdgeToEdge.enable(activity);
    }
}
