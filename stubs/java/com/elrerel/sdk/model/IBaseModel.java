package com.elrerel.sdk.model;

import android.os.Bundle;

/** Stand-in for the payment SDK's model contract (the SDK is not rebuilt): a request with its result callback. */
public interface IBaseModel<T> {
    void request(Bundle args, IResultCallback<T> callback);

    interface IResultCallback<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String errorDesc, Throwable error);
    }
}
