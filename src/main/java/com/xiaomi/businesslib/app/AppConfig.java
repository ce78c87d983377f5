/*
 * Holds app-wide settings in static fields. Startup code fills them through the setters, and the
 * rest of the app reads them through the getters. The channel is worked out on its first read and
 * then cached. Debug mode is on if either the setter turned it on or DebugSettings reports debug.
 */
package com.xiaomi.businesslib.app;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelReader;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.businesslib.app.debug.DebugSettings;

public class AppConfig {
    private AppConfig() {
    }

    private static Application application;
    private static String apiKey;
    private static String apiSecret;
    private static String channel;
    /**
     * Both stay -1 until their setter runs.
     */
    private static int versionCode = -1;
    private static int buildType = -1;
    private static boolean debugMode;
    /**
     * Only the first successful getChannel call reads this flag, so changing it after a channel is
     * cached has no effect.
     */
    private static boolean useMarketChannel;


    public static String getApiKey() {
        return apiKey;
    }

    public static String getApiSecret() {
        return apiSecret;
    }

    public static String getChannel() {
        // Worked out only while the field is null. If ChannelReader returns null, the field stays
        // null and the next call reads it again. An empty result is cached as it is.
        if(channel == null){
            if (!useMarketChannel) {
                channel = "channelTest_con";
            } else {
                channel = ChannelReader.getChannel(AppContext.getAppContext());
            }
        }

        // Callers never receive null or an empty string; both come back as the literal text
        // "null".
        return TextUtils.isEmpty(channel) ? "null" : channel;
    }

    public static Application getApplication() {
        return application;
    }

    public static int getBuildType() {
        return buildType;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static boolean isDebugMode() {
        // True if either source says so, so setDebugMode(false) cannot override DebugSettings.
        return debugMode || DebugSettings.INSTANCE.isDebug();
    }

    public static void setApiKey(String apiKey) {
        AppConfig.apiKey = apiKey;
    }

    public static void setApiSecret(String apiSecret) {
        AppConfig.apiSecret = apiSecret;
    }

    public static void setApplication(Application application) {
        AppConfig.application = application;
    }

    public static void setBuildType(int buildType) {
        AppConfig.buildType = buildType;
    }

    public static void setDebugMode(boolean isDebugMode) {
        AppConfig.debugMode = isDebugMode;
    }

    public static void setUseMarketChannel(boolean isUseMarketChannel) {
        AppConfig.useMarketChannel = isUseMarketChannel;
    }

    public static void setVersionCode(int version) {
        AppConfig.versionCode = version;
    }
}
