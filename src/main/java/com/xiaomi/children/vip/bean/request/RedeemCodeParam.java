/*
 * Request body for redeeming a code, sending the code together with the device id, language and
 * country.
 */
package com.xiaomi.children.vip.bean.request;

import com.xiaomi.commonlib.http.DataProtocol;

public class RedeemCodeParam implements DataProtocol {
    public String country;
    public String deviceId;
    public String language;
    public String redeemCode;
}
