package com.elrerel.sdk.deduct.task;

import android.content.Context;

import com.elrerel.sdk.common.CommonConstants;
import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.network.Connection;
import com.elrerel.sdk.network.ConnectionFactory;
import com.elrerel.sdk.task.RxBasePaymentTask;

import org.json.JSONObject;

/** Stand-in for the payment SDK's task p/deduct/checkOrder (the SDK is not rebuilt): the billing server's answer, paid or not. */
public class CheckDeductOrderTask extends RxBasePaymentTask<CheckDeductOrderTask.CheckDeductOrderResult> {
    public CheckDeductOrderTask(Context context, Session session) {
        super(context, session, CheckDeductOrderResult.class);
    }

    @Override
    public Connection getConnection(SortedParameter sortedParameter) {
        Connection connection = ConnectionFactory.createAccountConnection(CommonConstants.getUrl("p/deduct/checkOrder"), getSession());
        connection.getParameter().addAll(sortedParameter);
        return connection;
    }

    @Override
    public void parseResultInSuccess(JSONObject jsonObject, CheckDeductOrderResult result) {
        result.paid = jsonObject.optBoolean("paid");
    }

    public static class CheckDeductOrderResult {
        public boolean paid;
    }
}
