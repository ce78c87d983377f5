package com.elrerel.sdk.qrdeduct.task;

import android.content.Context;

import com.elrerel.sdk.common.CommonConstants;
import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.network.Connection;
import com.elrerel.sdk.network.ConnectionFactory;
import com.elrerel.sdk.task.RxBasePaymentTask;

import org.json.JSONObject;

/** Stand-in for the payment SDK's task p/united/checkDeductOrder (the SDK is not rebuilt): the billing server's answer, paid or not. */
public class CheckUnitedDeductOrderTask extends RxBasePaymentTask<CheckUnitedDeductOrderTask.CheckUnitedDeductOrderResult> {
    public CheckUnitedDeductOrderTask(Context context, Session session) {
        super(context, session, CheckUnitedDeductOrderResult.class);
    }

    @Override
    public Connection getConnection(SortedParameter sortedParameter) {
        Connection connection = ConnectionFactory.createAccountConnection(CommonConstants.getUrl("p/united/checkDeductOrder"), getSession());
        connection.getParameter().addAll(sortedParameter);
        return connection;
    }

    @Override
    public void parseResultInSuccess(JSONObject jsonObject, CheckUnitedDeductOrderResult result) {
        result.paid = jsonObject.optBoolean("paid");
    }

    public static class CheckUnitedDeductOrderResult {
        public boolean paid;
    }
}
