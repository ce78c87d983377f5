/*
 * Response data for the monthly signing query. Status 0 means the query succeeded, and data holds
 * the signing state.
 */
package com.mi.pay.bean.response;

import com.mi.pay.bean.MonthlySignStatus;
import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 包月会员 订单查询 响应data
 */
public class MonthlySignResult implements DataProtocol {
    private static final int SUCCESS = 0;

    public int status;
    public String statusMsg; // 接口响应的错误状态描述
    public MonthlySignStatus data;

    public boolean success() {
        return status == SUCCESS;
    }
}
