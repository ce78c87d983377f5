package com.elrerel.sdk.rx;

import android.os.Handler;
import android.os.Looper;

import com.elrerel.sdk.common.exception.PaymentException;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;
import com.elrerel.sdk.task.RxTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the payment SDK's task runner (the SDK is not rebuilt): runs a task on a
 * background thread and gives its result, or its error, to the listener on the main thread.
 */
public final class Observable<T> {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "payment-task");
        thread.setDaemon(true);
        return thread;
    });

    private final RxTask<T> task;

    private Observable(RxTask<T> task) {
        this.task = task;
    }

    public static <T> Observable<T> create(RxTask<T> task) {
        return new Observable<>(task);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void subscribe(RxBaseErrorHandleTaskListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            try {
                T result = task.run();
                main.post(() -> listener.onSuccess(result));
            } catch (PaymentException e) {
                main.post(() -> listener.onError(e.getErrorCode(), e.getMessage(), e));
            }
        });
    }
}
