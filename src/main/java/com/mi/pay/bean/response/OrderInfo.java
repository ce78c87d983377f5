/*
 * Response data for creating an order. Each predicate tests status against one literal code, and
 * each literal equals a constant in StatusCode. The nested OrderData holds the created order's
 * details.
 */
package com.mi.pay.bean.response;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.commonlib.http.DataProtocol;

public class OrderInfo implements DataProtocol {

    public int status;
    public String statusMsg; // 接口响应的错误状态描述
    public OrderData data;

    public static class OrderData implements DataProtocol {
        public String orderId;
        public String orderFee;
        public String productName;
        /**
         * The JSON key queryStr is bound to the field named order. Renaming the field keeps this
         * mapping, but changing the annotation's string breaks it.
         */
        @SerializedName("queryStr")
        public String order;
        public String userId;
    }

    /**
     * Only status 0 counts as valid. A code with no predicate, such as 1004, makes every predicate
     * below return false.
     */
    public boolean isValid() {
        return status == 0;
    }
    
    public boolean unknownError() {
        return status == 1001;
    }

    public boolean paramsError() {
        return status == 1002;
    }

    public boolean dataError() {
        return status == 1003;
    }

    public boolean productNotExist() {
        return status == 1010;
    }

    public boolean productErrorStatus() {
        return status == 1011;
    }

    public boolean overPurchases() {
        return status == 1012;
    }

    public boolean notComplete() {
        return status == 1013;
    }

    public boolean missingId() {
        return status == 1014;
    }

    public boolean systemLimit() {
        return status == 1015;
    }

    public boolean userLimit() {
        return status == 1016;
    }

    public boolean macLimit() {
        return status == 1022;
    }

    public boolean userHasRenewval() {
        return status == 1321;
    }

    /**
     * 110 sits outside the 10xx range of the other codes; it equals StatusCode.OVER_LIMIT.
     */
    public boolean isOverLimit() {
        return status == 110;
    }
}
