/*
 * Plain public-field holder for account data: user identifiers, security and pass tokens, status
 * and code numbers, and URL strings, with no logic of its own.
 */
package com.mi.pay.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class MiAccountInfo implements DataProtocol {
    public String cUserId;
    public String desc;
    public String location;
    public String userId;
    public String ssecurity;
    public String passToken;
    public int pwd;
    public long nonce;
    public int securityStatus;
    public int code;

    public String captchaUrl;
    public String notificationUrl;
    public String qs;
    public String psecurity;
}
