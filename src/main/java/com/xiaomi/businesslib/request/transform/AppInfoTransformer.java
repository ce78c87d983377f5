/*
 * Base for transformers that add app identity to requests: the constructor reads version code,
 * version name and package name once from PackageManager, for subclasses to use in transform.
 */
package com.xiaomi.businesslib.request.transform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import okhttp3.Request;

public abstract class AppInfoTransformer {
    protected int versionCode;
    protected String versionName;
    protected String packageName;

    public AppInfoTransformer(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            packageName = pi.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    abstract public Request transform(Request newRequest);
}
