/*
 * Public-field holder for order data: a products string, device identifiers, locale, channel and
 * coupon values, an int renew value and a pay type list. Here products is one string rather than a
 * Product list, and payTypeList holds untyped Objects.
 */
package com.mi.pay.bean;

import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class TabletOrderInfo implements DataProtocol {
    public int biz;
    public String products;
    public int platform;
    public String country;
    public String language;
    public String sdk_version;
    public String codever;
    public String userid;
    public String deviceID;
    public String partner;
    public String mac;
    public String sn;
    public String bizChannel;
    public String payParamMiCoupon;
    public String pcode;
    public int renew;
    public List<Object> payTypeList;
    public long ts;
}
