/*
 * Tells the user with a short toast that a launch was blocked, then finishes at once without
 * showing any layout. Source and target packages are read from the extras and resolved to labels,
 * falling back to the package name. A background self-start names only the target, any other case
 * names both apps, and a positive caller pid is appended. The packages are logged whenever extras
 * exist, even when the toast is skipped.
 */
package com.dorrirel.activitystartmanager;

import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import log.Logger;
import util.StringDecoder;

public class DisposeDenyLinkStartActivity extends AppCompatActivity {
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = this.getIntent();
        BaseBundle baseBundle = intent.getExtras();

        if (baseBundle != null) {
            String srcPkgName = baseBundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String tgtPkgName = baseBundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int callerPid = baseBundle.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            PackageManager manager = getPackageManager();

            if (srcPkgName != null && tgtPkgName != null) {
                PackageItemInfo tgtAppInfo = StringDecoder.queryPackageItem(manager, tgtPkgName);
                // The label falls back to the package name when the lookup returns null.
                CharSequence tgtAppLabel = tgtAppInfo != null ? tgtAppInfo.loadLabel(manager) : tgtPkgName;

                String msg;

                // The absence of this extra marks an ordinary launch that names both apps; its
                // presence gives the background self-start message with only the target.
                if (!intent.hasExtra(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    PackageItemInfo srcAppInfo = StringDecoder.queryPackageItem(manager, srcPkgName);
                    CharSequence srcAppLabel = srcAppInfo != null ? srcAppInfo.loadLabel(manager) : srcPkgName;
                    msg = this.getString(R.string.deny_app_launcher, srcAppLabel, tgtAppLabel);
                } else {
                    msg = this.getString(R.string.deny_app_self_start_bg, tgtAppLabel);
                }

                // Locale.ENGLISH keeps the number formatting independent of the device language.
                if (callerPid > 0)
                    msg += String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}), callerPid);
                // Uses the application context so the toast stays on screen after this activity
                // finishes right below.
                Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
            // Logged even when a package is null, which String.format prints as null.
            String logMessage = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), srcPkgName, tgtPkgName);
            Logger.log('D', "DisposeDenyLinkStartActivity", logMessage);
            Log.d("DisposeDenyLinkStartActivity", logMessage);
        }
        this.finish();
    }
}
