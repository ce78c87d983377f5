/*
 * Response data for cancelling an order. The status field decides the outcome.
 */
package com.mi.pay.bean.response;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 取消订单 响应data
 */
public class CancelOrderStatus implements DataProtocol {
    private static final int SUCCESS = 0;
    private static final int ERROR_UNKNOWN = 1001;
    private static final int ERROR_PARAMS = 1002;
    private static final int ERROR_DATA_ACCESS = 1003;
    private static final int ERROR_ORDER_NOT_EXIST = 1100;

    public int status;
    public String statusMsg; // 接口响应的错误状态描述

    /**
     * Only status 0 counts as success, so any other code means failure, including 1001, 1002, 1003
     * and 1100.
     */
    public boolean success() {
        return status == SUCCESS;
    }
}
