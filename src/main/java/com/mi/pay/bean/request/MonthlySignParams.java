/*
 * Request holder for signing a monthly deduction. It has the same fields as MonthlyOrderParams
 * plus a deductId string, each behind a plain getter and setter.
 */
package com.mi.pay.bean.request;

import com.xiaomi.commonlib.http.DataProtocol;

public class MonthlySignParams implements DataProtocol {
    /**
     * Stored and returned as given; no setter validates input, so unset strings stay null and pid
     * stays 0.
     */
    private String deductId;
    private String deviceId;
    private long pid;
    private String mac;
    private String country;
    private String language;
    private String platform;

    public String getCountry() {
        return country;
    }

    public String getDeductId() {
        return deductId;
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

    public void setDeductId(String deductId) {
        this.deductId = deductId;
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
