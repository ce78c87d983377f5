package com.unionpay;

/** Stand-in for the UnionPay SDK's secure-element query codes. */
public final class UPSEInfoResp {
    public static final int SUCCESS = 0;
    public static final int PARAM_ERROR = -3;

    private UPSEInfoResp() {
    }
}
