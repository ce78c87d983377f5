/*
 * Declares the interfaces that link UnionPayChannelActivity and UnionPayChannelPresenter; the view
 * only has to accept a final result.
 */
package com.elrerel.sdk.channel.unionpay;

import android.os.Bundle;

import com.elrerel.sdk.mvp.IView;

public class UnionPayContract {
    public interface UnionPayView extends IView {
        /**
         * 返回支付结果
         *
         * @param resultCode 支付结果
         * @param data 支付结果
         */
        void returnResult(int resultCode, String resultMsg, Bundle data);
    }

    public interface UnionPayPresenter {

    }
}
