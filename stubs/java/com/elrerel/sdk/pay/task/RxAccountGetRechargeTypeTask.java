package com.elrerel.sdk.pay.task;

import android.content.Context;

import com.elrerel.sdk.common.CommonConstants;
import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.network.Connection;
import com.elrerel.sdk.network.ConnectionFactory;
import com.elrerel.sdk.task.RxBasePaymentTask;

import org.json.JSONObject;

/** Stand-in for the payment SDK's task p/rechargeType (the SDK is not rebuilt): the pay channels the billing server offers. */
public class RxAccountGetRechargeTypeTask extends RxBasePaymentTask<RxAccountGetRechargeTypeTask.Result> {
    public RxAccountGetRechargeTypeTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    public Connection getConnection(SortedParameter sortedParameter) {
        Connection connection = ConnectionFactory.createAccountConnection(CommonConstants.getUrl("p/rechargeType"), getSession());
        connection.getParameter().addAll(sortedParameter);
        return connection;
    }

    @Override
    public void parseResultInSuccess(JSONObject jsonObject, Result result) {
        result.channels = jsonObject.optString("channels");
    }

    public static class Result {
        public String channels;
    }
}
