/*
 * String values that name the stages of a payment; reportPayEvent takes them as its state
 * argument.
 */
package com.mi.pay.constant;

/**
 * 支付状态
 */
public interface PayState {

    /**
     * Declared as an annotation so it can mark String parameters. Its members are implicitly
     * public static final constants.
     */
    @interface StateValue {
        /**
         * 开始
         */
        String BEGIN = "begin";

        /**
         * 成功
         */
        String SUCCESS = "success";

        /**
         * 失败
         */
        String FAIL = "fail";

        /**
         * 未支付
         */
        String UNPAID = "unpaid";
    }
}
