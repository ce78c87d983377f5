/*
 * Plain public-field holder for a login QR code reply: a status code, a description and strings.
 */
package com.mi.pay.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class LoginQrCode implements DataProtocol {
    public int code;
    public String description;
    public String loginUrl;
    public String lp;
    public String qr;
}
