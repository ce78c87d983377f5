/*
 * Response data for creating a monthly order. The status code is read through four predicates, and
 * the nested data carries marketDeductId and queryStr.
 */
package com.mi.pay.bean.response;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 包月支付 创建订单 响应data
 */
public class MonthlyOrderInfo implements DataProtocol {
    public int status;
    public String status_msg; // 接口响应的错误状态描述
    public MonthlyOrderData data;
    
    public static class MonthlyOrderData implements DataProtocol {
        public String marketDeductId;
        public String queryStr;
    }

    public boolean isValid() {
        return status == 0;
    }
    
    /**
     * 1321, 1013 and 110 are the same values as USER_HAS_RENEWAL, NOT_COMPLETE and OVER_LIMIT in
     * StatusCode.
     */
    public boolean hasRenewal() {
        return status == 1321;
    }
    
    public boolean orderNotComplete() {
        return status == 1013;
    }
    
    public boolean isOverLimit() {
        return status == 110;
    }
}
