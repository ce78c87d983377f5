/*
 * Static holder for app-wide settings: the application, version name and debug flag are set from
 * outside, while the channel is worked out lazily on first request.
 */
package com.xiaomi.businesslib.app;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.businesslib.app.debug.DebugSettings;

/**
 * 基础App的环境配置
 */

public class AppEnvironment {
    private static Application application;
    private static String channel;
    private static String versionName;
    private static boolean debug;

    private AppEnvironment() {
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getChannel() {
        // Computed only while null: debug contexts get a fixed test channel, others read the APK's
        // Walle channel; a null read is tried again on the next call.
        if (channel == null) {
            if (AppContext.isDebug()) {
                channel = "channelTest_con";
            } else {
                channel = WalleChannelReader.getChannel(AppContext.getContext());
            }
        }
        // A null or empty channel comes back as the text "null".
        return TextUtils.isEmpty(channel) ? "null" : channel;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        // True if either the set flag or DebugSettings reports debug.
        return debug || DebugSettings.instance.isDebug();
    }

    public static void setVersionName(String versionName) {
        AppEnvironment.versionName = versionName;
    }

    public static void setApplication(Application application) {
        AppEnvironment.application = application;
    }

    public static void setDebug(boolean debug) {
        AppEnvironment.debug = debug;
    }

}
