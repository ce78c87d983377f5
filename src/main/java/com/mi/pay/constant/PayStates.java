/*
 * Defines the pay-state strings that StatReporter.reportPayResult takes as its annotated state
 * argument.
 */
package com.mi.pay.constant;

public interface PayStates {
    @interface State {
        String BEGIN = "begin";     // 开始购买
        String SUCCESS = "success"; // 购买成功
        String FAIL = "fail";       // 支付失败
        String UNPAID = "unpaid";   // 没有购买
    }
}
