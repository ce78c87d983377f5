/*
 * Response body carrying one integer field, childSignResult, exchanged through the shared http
 * data protocol.
 */
package com.xiaomi.children.vip.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class VipAutoBuy implements DataProtocol {

    public int childSignResult;

}
