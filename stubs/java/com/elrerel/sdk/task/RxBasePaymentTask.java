package com.elrerel.sdk.task;

import android.content.Context;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.exception.PaymentException;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.network.Connection;

import org.json.JSONObject;

/**
 * Stand-in for the payment SDK's billing-server task (the SDK is not rebuilt): asks its
 * connection with its parameters and hands a successful answer to parseResultInSuccess.
 */
public abstract class RxBasePaymentTask<T> extends RxTask<T> {
    protected final Context mContext;
    protected final Session mSession;
    private SortedParameter params = new SortedParameter();

    protected RxBasePaymentTask(Context context, Session session, Class<T> resultClass) {
        super(resultClass);
        mContext = context;
        mSession = session;
    }

    public void setParams(SortedParameter params) {
        this.params = params == null ? new SortedParameter() : params;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Session getSession() {
        return mSession;
    }

    public abstract Connection getConnection(SortedParameter sortedParameter);

    public void parseResultInSuccess(JSONObject jsonObject, T result) throws PaymentException {
    }

    @Override
    protected void doLoad(T result) throws PaymentException {
        parseResultInSuccess(getConnection(params).requestJSON(), result);
    }
}
