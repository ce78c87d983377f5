package com.elrerel.sdk.pay.task;

import android.content.Context;

import com.elrerel.sdk.common.CommonConstants;
import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.network.Connection;
import com.elrerel.sdk.network.ConnectionFactory;
import com.elrerel.sdk.task.RxBasePaymentTask;

/** Stand-in for the payment SDK's task p/giftcard/setting (the SDK is not rebuilt): whether the order uses gift cards, sent to the billing server. */
public class RxUploadOrderGiftcardSettingTask extends RxBasePaymentTask<RxUploadOrderGiftcardSettingTask.Result> {
    public RxUploadOrderGiftcardSettingTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    public Connection getConnection(SortedParameter sortedParameter) {
        Connection connection = ConnectionFactory.createAccountConnection(CommonConstants.getUrl("p/giftcard/setting"), getSession());
        connection.getParameter().addAll(sortedParameter);
        return connection;
    }

    public static class Result {
    }
}
