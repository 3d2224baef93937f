/*
 * Holder that groups an AppInfo, an IntentSender, an int intentHash and a package name. Each field
 * is final and stored exactly as passed in.
 */
package com.dorrirel.activitystartmanager;

import android.content.IntentSender;

import model.AppInfo;

public final class StartRequest {

    public StartRequest(AppInfo appInfo, IntentSender intentSender, int intentHash, String packageName) {
        this.info = appInfo;
        this.sender = intentSender;
        this.intentHash = intentHash;
        this.packageName = packageName;
    }

    public final AppInfo info;
    public final IntentSender sender;
    public final int intentHash;
    public final String packageName;
}
