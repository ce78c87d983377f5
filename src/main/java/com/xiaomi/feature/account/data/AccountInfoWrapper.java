/*
 * Mutable bag of account fields with no logic, typed as DataProtocol; AccountInfoUpdater reads
 * userId, sid, passToken, ssecurity and psecurity from it.
 */
package com.xiaomi.feature.account.data;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 一个通用的账户信息封装类
 */
public class AccountInfoWrapper implements DataProtocol {

    public String location;

    public String userId;
    public String cUserId;

    public String passToken;

    public int code;
    public String desc;

    public String captchaUrl;

    public int pwd;

    public String ssecurity;
    public String psecurity;

    public String sid;
    public String qs;

    public int securityStatus;

    public long nonce;

    public String notificationUrl;
}
