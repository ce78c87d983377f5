/*
 * Enumerates three monthly deduction channels, each pairing a numeric type with a pay name string.
 */
package com.mi.pay.bean;

import androidx.annotation.NonNull;

public enum MonthlyType {
    ALI(4,"ALIPAYDEDUCT"),
    WX(5,"WXPAYDEDUCT"),
    MI(6,"MIPAYDEDUCT");


    private final int type;
    private final String payName;

    MonthlyType(int type, String payName) {
        this.type = type;
        this.payName = payName;
    }

    public String getPayName() {
        return payName;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same string as getPayName; this overloads the enum's built-in valueOf(String)
     * and does not replace it.
     */
    @NonNull
    public static String valueOf(@NonNull MonthlyType monthlyType) {
        return monthlyType.payName;
    }
}
