/*
 * Decodes a signing result by comparing childSignResult against four private constants; signResult
 * is stored but none of the checks read it, and autoRenewTips is carried as plain text.
 */
package com.mi.pay.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class SignStatus implements DataProtocol {

    /**
     * Any childSignResult outside 0 to 3 makes all four checks return false.
     */
    private static final int FAILED = 0;
    private static final int SUCCESS = 1;
    private static final int SIGNING = 2;
    private static final int CANCEL = 3;

    public int signResult;
    public int childSignResult;
    public String autoRenewTips;

    public boolean success() {
        return childSignResult == SUCCESS;
    }

    public boolean signing() {
        return childSignResult == SIGNING;
    }

    public boolean failed() {
        return childSignResult == FAILED;
    }

    public boolean cancel() {
        return childSignResult == CANCEL;
    }
}
