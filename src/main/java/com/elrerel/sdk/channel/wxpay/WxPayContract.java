/*
 * Groups the WeChat pay view callbacks for payment start, errors with code and cause, and loading
 * state, alongside a listener interface.
 */
package com.elrerel.sdk.channel.wxpay;

import com.elrerel.sdk.mvp.IView;

public interface WxPayContract {

    interface WxPayView extends IView {

        /**
         * 微信支付回调
         */
        void onPayStart();


        void onPayError(int errCode, String errDesc,Throwable throwable);

        void setLoading(boolean isLoading);

    }

    interface WxPayListener {

    }
}
