/*
 * Request body of five string fields (device id, language, mac, country and product group) sent
 * through the shared http data protocol.
 */
package com.xiaomi.children.vip.bean.request;

import com.xiaomi.commonlib.http.DataProtocol;

public class VipAutoParam implements DataProtocol {

    public String deviceId;

    public String language;
    public String mac;
    public String country;
    public String productGroup;

}
