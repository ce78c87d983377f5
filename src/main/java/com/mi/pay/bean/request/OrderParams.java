/*
 * Request holder that refers to an existing order by its orderid string. It carries the same
 * device, locale, platform and biz values as CreateOrderParams, but no products or coupon.
 */
package com.mi.pay.bean.request;

import com.xiaomi.commonlib.http.DataProtocol;

public class OrderParams implements DataProtocol {
    private String deviceId;
    private String mac;
    private int biz;
    private String platform;
    private String language;
    private String country;
    /**
     * Left null until setOrderid is called; nothing here checks it before the object is used.
     */
    private String orderid;

    public int getBiz() {
        return biz;
    }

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

    public String getOrderid() {
        return orderid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setBiz(int biz) {
        this.biz = biz;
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

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
