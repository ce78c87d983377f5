package com.elrerel.sdk.task;

import com.elrerel.sdk.common.exception.PaymentException;

/** Stand-in for the payment SDK's task (the SDK is not rebuilt): fills a new result object of its class in the background. */
public abstract class RxTask<T> {
    private final Class<T> resultClass;

    protected RxTask(Class<T> resultClass) {
        this.resultClass = resultClass;
    }

    /** Runs the task: a new result, filled by doLoad. */
    public T run() throws PaymentException {
        T result;
        try {
            result = resultClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        doLoad(result);
        return result;
    }

    protected abstract void doLoad(T result) throws PaymentException;
}
