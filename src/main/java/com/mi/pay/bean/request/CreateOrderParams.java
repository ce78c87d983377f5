/*
 * Request holder for creating an order. It holds device identity, locale and platform strings, an
 * int biz value, a list of Product line items and a coupon parameter. Each field sits behind a
 * plain getter and setter with no checks, so unset strings stay null and biz stays 0.
 */
package com.mi.pay.bean.request;

import com.mi.pay.bean.Product;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class CreateOrderParams implements DataProtocol {
    /**
     * Platform is a string here, while TabletOrderInfo holds it as an int.
     */
    private int biz;
    private String sn;
    private String mac;
    private String deviceId;
    private String language;
    private String country;
    private String platform;
    private List<Product> products;
    private String payParamMiCoupon;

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

    public String getPlatform() {
        return platform;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getSn() {
        return sn;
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

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The list reference is kept as passed, so the caller's later changes to that list show up in
     * getProducts.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPayParamMiCoupon() {
        return payParamMiCoupon;
    }

    public void setPayParamMiCoupon(String payParamMiCoupon) {
        this.payParamMiCoupon = payParamMiCoupon;
    }
}
