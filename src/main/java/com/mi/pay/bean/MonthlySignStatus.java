/*
 * Wraps a monthly signing result and exposes it through three checks, each comparing signResult
 * against one constant; orderResult is carried but no method reads it.
 */
package com.mi.pay.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class MonthlySignStatus implements DataProtocol {

    /**
     * Value 2 has no constant, so a signResult of 2 makes all three checks false.
     */
    public static final int PAY_FAILED = 0;
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCEL = 3;

    public int signResult;
    public int orderResult;

    public boolean paySuccess() {
        return signResult == PAY_SUCCESS;
    }

    public boolean payFailed() {
        return signResult == PAY_FAILED;
    }

    public boolean payCancel() {
        return signResult == PAY_CANCEL;
    }
}
