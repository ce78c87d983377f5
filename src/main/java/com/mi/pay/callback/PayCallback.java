/*
 * Reports how a payment flow ended, with one method for each outcome.
 */
package com.mi.pay.callback;

/**
 *  支付（交易）流程状态回调
 */
public interface PayCallback {

    void onSuccess();

    void onError();

    void onCancel();
}
