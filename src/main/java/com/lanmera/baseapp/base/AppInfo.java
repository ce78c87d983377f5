/*
 * Holds process-wide app details in statics: init stores the context and channel, reads version
 * name, version code and, into deviceId, the app name through baseutil's device AppInfo, then
 * checks them. The version and device id getters call ensureInitialized, which rereads from the
 * stored context and throws IllegalStateException if the values still fail the check, so init must
 * run first. Channel and user id are plain fields read without that check.
 */
package com.lanmera.baseapp.base;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.lanmera.baseutil.StringUtils;

public class AppInfo {

    private static String channel = "";
    private static long   versionCode;
    private static String versionName;
    private static String deviceId;
    private static volatile boolean initialized = false;
    private static String userId;
    private static Context appContext;

    private AppInfo() {

    }

    private static void ensureInitialized() {
        if(initialized){
            return;
        }
        // Only runs while not yet initialized; once the flag is set the stored values are never
        // reread.
        reloadInfo();
        if(!initialized){
            throw new IllegalStateException("AppInfo has not been init yet!");
        }
    }

    public static String getDeviceId() {
        ensureInitialized();
        return deviceId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUserId() {
        return userId == null ? "" : userId;
    }

    public static long getVersionCode() {
        ensureInitialized();
        return versionCode;
    }

    public static String getVersionName() {
        ensureInitialized();
        return versionName;
    }

    public static void init(@NonNull Context context) {
        init(context, null);
    }

    public static void init(@NonNull Context context, @Nullable String channel) {
        appContext = context;
        // init(context) passes null here, replacing the initial empty string, so getChannel then
        // returns null.
        AppInfo.channel = channel;
        versionName = com.lanmera.baseutil.device.AppInfo.getVersionName(context);
        versionCode = com.lanmera.baseutil.device.AppInfo.getVersionCode(context);
        deviceId = com.lanmera.baseutil.device.AppInfo.getAppName(context);

        updateInitializedState();
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void setChannel(String channel) {
        AppInfo.channel = channel;
    }

    public static void setUserId(String userId) {
        // Null or empty ids are ignored and the previous id is kept; getUserId turns a never-set
        // id into an empty string.
        if(!TextUtils.isEmpty(userId)) {
            AppInfo.userId = userId;
        }
    }

    private static void reloadInfo(){
        versionName = com.lanmera.baseutil.device.AppInfo.getVersionName(appContext);
        versionCode = com.lanmera.baseutil.device.AppInfo.getVersionCode(appContext);
        deviceId = com.lanmera.baseutil.device.AppInfo.getAppName(appContext);

        updateInitializedState();
    }

    public static void updateInitializedState() {
        // Both strings must be neither empty nor null text and versionCode must not be -1; nothing
        // sets the flag back to false.
        if(!StringUtils.isEmptyOrNullText(versionName) && !StringUtils.isEmptyOrNullText(deviceId) && versionCode != -1) {
            initialized = true;
        }
    }

}
