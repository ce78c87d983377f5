/*
 * Request holder for a monthly order, keyed by a numeric pid plus device identity, locale and
 * platform strings. The getters and setters store and return values with no checks.
 */
package com.mi.pay.bean.request;

import com.xiaomi.commonlib.http.DataProtocol;

public class MonthlyOrderParams implements DataProtocol {
    private String deviceId;
    /**
     * Defaults to 0 when setPid is never called.
     */
    private long pid;
    private String mac;
    private String country;
    private String language;
    private String platform;

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLanguage() {
        return language;
    }

    public String getMac() {
        return mac;
    }

    public long getPid() {
        return pid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
