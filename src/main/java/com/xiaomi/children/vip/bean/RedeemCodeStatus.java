/*
 * Result of redeeming a code: a status where 0 means success, a status message, and the granted
 * product with its name, code and due time.
 */
package com.xiaomi.children.vip.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class RedeemCodeStatus implements DataProtocol {
    private static final int SUCCESS = 0;

    public Product product;
    public int status;
    public String statusMsg;

    public boolean activateSuccess() {
        return status == SUCCESS;
    }

    public static class Product implements DataProtocol {

        public long dueTime;
        public String productName;
        public String productCode;
    }
}
