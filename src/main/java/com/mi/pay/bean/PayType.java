/*
 * Enumerates pay channels, each with a numeric code and a name string; -1 marks the unknown entry.
 */
package com.mi.pay.bean;

import androidx.annotation.NonNull;

public enum PayType {
    UNKNONW_PAY(-1,"UNKONW"),
    WX_PAY(0,"WXPAY"),
    ALI_PAY(1,"ALIPAY"),
    MI_PAY(2,"MIPAY");

    private final int type;
    private final String payName;

    PayType(int type, String payName) {
        this.type = type;
        this.payName = payName;
    }

    /**
     * Returns the name string; no getter exists for the numeric code.
     */
    @NonNull
    public static String valueOf(@NonNull PayType payType) {
        return payType.payName;
    }
}
