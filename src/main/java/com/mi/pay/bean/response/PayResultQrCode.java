/*
 * Response data for a QR-code payment result. Its snake_case fields bind directly to the JSON keys
 * of the same names. The nested DataBean tells whether the purchase and the signing succeeded.
 */
package com.mi.pay.bean.response;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 扫码支付结果 响应数据
 */

public class PayResultQrCode implements DataProtocol {
    public int status;
    public String status_msg;
    public int timeout;
    public int due_time;
    public boolean is_vod_combination; //是否合购规则
    public boolean vodCombination; // 是否合购规则
    public DataBean data;

    public static class DataBean implements DataProtocol{
        public int result; //购买结果
        public int sign_result; //签约结果
        public int sign_pay_result; //签约支付结果
        public long order_id;

        /**
         * Only result 3 counts as bought, the same value OrderStatus.Result treats as payment
         * confirmed.
         */
        public boolean buySuccess() {
            return result == 3;
        }

        /**
         * Both conditions must hold: sign_result 1 with sign_pay_result 2, for example, returns
         * false.
         */
        public boolean signSuccess() {
            return sign_result == 1 && sign_pay_result == 3;
        }
    }
}
