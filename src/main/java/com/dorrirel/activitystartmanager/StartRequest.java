package com.dorrirel.activitystartmanager;

import android.content.IntentSender;

import model.AppInfo;

public final class StartRequest {

    public StartRequest(AppInfo appInfo, IntentSender intentSender, int requestCode, String label) {
        this.info = appInfo;
        this.sender = intentSender;
        this.requestCode = requestCode;
        this.packageName = label;
    }

    public final AppInfo info;
    public final IntentSender sender;
    public final int requestCode;
    public final String packageName;
}
