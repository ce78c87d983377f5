package com.lanmera.statistic;

import android.content.Context;

import com.lanmera.statistic.storage.StatisticDbContract;

/**
 * The app's own names for the stat store.
 */
public class AppInfo {

    /**
     * The authority of MiStatProvider: the package name with ".MiStat" (the manifest entry names
     * the same).
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + "." + StatisticDbContract.APP_AUTHORITY;
    }
}
