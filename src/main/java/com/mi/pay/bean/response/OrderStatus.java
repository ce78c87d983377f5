/*
 * Response data for polling an order's payment. It has two layers: status reports whether the
 * query itself succeeded, and the nested Result reports how the payment went. A successful query
 * can still describe an order that is unpaid or cancelled.
 */
package com.mi.pay.bean.response;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 查询订单支付状态 响应data
 */
public class OrderStatus implements DataProtocol {
    private static final int SUCCESS = 0;
    private static final int ERROR_UNKNOWN = 1001;
    private static final int ERROR_PARAMS = 1002;
    private static final int ERROR_DATA_ACCESS = 1003;
    private static final int ERROR_ORDER_NOT_EXIST = 1100;

    public int status;
    public Result data;
    public String statusMsg; // 接口响应的错误状态描述

    public boolean success() {
        return status == SUCCESS;
    }

    public boolean unknownError() {
        return status == ERROR_UNKNOWN;
    }

    public boolean paramsError() {
        return status == ERROR_PARAMS;
    }

    public boolean dataAccessError() {
        return status == ERROR_DATA_ACCESS;
    }

    public boolean orderNotExist() {
        return status == ERROR_ORDER_NOT_EXIST;
    }

    /**
     * Returns true unless data is present and its result is 3. A missing data object counts as not
     * complete, and so do results 0, 1 and 2.
     */
    public boolean notComplete() {
        return data == null || !data.paySuccess();
    }

    public static class Result implements DataProtocol {
        private static final int UNPAID = 0;
        private static final int PAID = 1;
        private static final int CANCEL = 2;
        private static final int PAY_CONFIRMED = 3;

        public int result; // 0：用户尚未支付 1：用户已支付，待财务确认 2：用户支付失败，该订单已被取消 3：用户支付成功，支付流程完成

        /**
         * Result 1 (paid, awaiting confirmation) has no predicate of its own; it shows only as all
         * three returning false.
         */
        public boolean unpaid() {return result == UNPAID;}
        public boolean payCancel() {return result == CANCEL;}
        public boolean paySuccess() {return result == PAY_CONFIRMED;}
    }
}
