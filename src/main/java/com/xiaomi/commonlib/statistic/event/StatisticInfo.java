/*
 * Plain holder for per-user and per-device statistic attributes such as network, OS version,
 * channel, device, user and app ids; each setter stores its argument as given, with no checks, and
 * each getter returns it.
 */
package com.xiaomi.commonlib.statistic.event;

/**
 * 个人信息
 */
public class StatisticInfo {
    private String pageTag = "";
    private String network = "null"; // 网络类型
    private String osVersion = "null"; // 操作系统版本
    /**
     * These four start as Java null, unlike the fields above that start as empty text or the
     * literal "null", so their getters return null until set.
     */
    private String channel;
    private String deviceId;
    private String userId;
    private String extra = "";
    private String appId;

    public String getPageTag() {
        return pageTag;
    }

    public String getNetwork() {
        return network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }

    public String getAppId() {
        return appId;
    }

    public void setPageTag(String tag) {
        this.pageTag = tag;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
