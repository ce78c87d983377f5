package com.elrerel.sdk.model;

import android.content.Context;
import android.os.Bundle;

import com.elrerel.sdk.common.session.Session;

/** Stand-in for the payment SDK's model base (the SDK is not rebuilt): the session and the callback of the request. */
public class Model<T> implements IBaseModel<T> {
    private final Session session;
    private IResultCallback<T> callback;

    public Model(Session session) {
        this.session = session;
    }

    @Override
    public void request(Bundle args, IResultCallback<T> callback) {
        this.callback = callback;
    }

    protected IResultCallback<T> getCallback() {
        return callback;
    }

    protected Session getSession() {
        return session;
    }

    protected Context getContext() {
        return session.getContext();
    }
}
