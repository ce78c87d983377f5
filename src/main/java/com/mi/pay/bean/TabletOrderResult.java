/*
 * Plain holder for an order reply carrying a callback string and a shortKey string.
 */
package com.mi.pay.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class TabletOrderResult implements DataProtocol{
    public String callback;
    public String shortKey;
}
