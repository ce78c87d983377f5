/*
 * Mutable holder for the session, user, device, SDK version, channel, version, app key and app id
 * values. It is read and written through plain getters and setters, with no checks and no
 * synchronization.
 */
package com.xiaomi.commonlib.statistic.event;

public class StatisticContext {
    /**
     * Session id and app key start empty, user and device id start as the text "null", and the
     * other four fields stay Java null until set.
     */
    private String sessionId = "";
    private String userId = "null";
    private String deviceId = "null";
    private String sdkVersion;
    private String channel;
    private String version;
    private String appKey = "";
    private String appId;

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Setters accept any value, including null, which replaces the default.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
