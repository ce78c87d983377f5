/*
 * Looks up the running app's installed APK path from its Context and hands that file to
 * ChannelParser, returning either a ChannelInfo or a string map built from it. readChannelInfo and
 * readChannelMap both get the path through getSourceDir and return null when it is null or empty.
 * getChannel, getChannelOrDefault and getChannelValue build on those two.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class ChannelReader {

    private ChannelReader() {
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getChannelOrDefault(context, null);
    }

    @Nullable
    public static String getChannelOrDefault(@NonNull Context context, @NonNull String defaultValue) {
        ChannelInfo channelInfo = readChannelInfo(context);
        // The default is used only when no ChannelInfo comes back; a ChannelInfo is returned
        // through getChannel as it is.
        if (channelInfo == null) {
            return defaultValue;
        }
        return channelInfo.getChannel();
    }

    @Nullable
    public static ChannelInfo readChannelInfo(@NonNull Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }

        return ChannelParser.getChannelInfo(new File(sourceDir));
    }

    @Nullable
    public static Map<String, String> readChannelMap(@NonNull Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }

        return ChannelParser.getChannelMap(new File(sourceDir));
    }

    @Nullable
    public static String getChannelValue(@NonNull Context context, @NonNull String key) {
        Map<String, String> channelMap = readChannelMap(context);
        if (channelMap == null) {
            return null;
        }
        // A null result covers both a missing map and a key absent from it, so callers cannot tell
        // the two apart.
        return channelMap.get(key);
    }

    @Nullable
    private static String getSourceDir(@NonNull Context context) {
        try {
            // Any failure while reading the application info means no path.
            ApplicationInfo applicationinfo = context.getApplicationInfo();
            if(applicationinfo == null) return null;
            return applicationinfo.sourceDir;
        } catch (Throwable ignored) {

        }

        return null;
    }

}
