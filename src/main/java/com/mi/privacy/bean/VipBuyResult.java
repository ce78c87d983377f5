/*
 * Response data with one public int field and no checks.
 */
package com.mi.privacy.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class VipBuyResult implements DataProtocol {
    public int childSignResult;
}
