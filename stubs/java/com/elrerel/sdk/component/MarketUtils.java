package com.elrerel.sdk.component;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the payment SDK's package helper (the SDK is not rebuilt): is an app installed. */
public final class MarketUtils {
    private MarketUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
