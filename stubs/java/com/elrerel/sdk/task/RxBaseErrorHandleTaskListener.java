package com.elrerel.sdk.task;

import android.content.Context;

/** Stand-in for the payment SDK's task listener (the SDK is not rebuilt): a task's result, or its error code and message. */
public class RxBaseErrorHandleTaskListener<T> {
    protected final Context mContext;

    public RxBaseErrorHandleTaskListener(Context context) {
        mContext = context;
    }

    /** The task's result, on the main thread. */
    public void onSuccess(T result) {
        handleSuccess(result);
    }

    /** The task's error, on the main thread. */
    public void onError(int errorCode, String errorMsg, Throwable t) {
        handleError(errorCode, errorMsg, t);
    }

    protected void handleSuccess(T result) {
    }

    protected void handleError(int errorCode, String errorMsg, Throwable t) {
    }
}
