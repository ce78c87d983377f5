package com.xiaomi.accountsdk.futureservice;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the Xiaomi account SDK's future (the sign-in service is not rebuilt): runs its work
 * on a background thread, get() waits without checked exceptions (null on failure or cancel), and
 * an optional callback runs on the given handler (the main thread when none) once it is done.
 */
public class ClientFuture<T> extends FutureTask<T> implements AccountManagerFuture<T> {
    private final AccountManagerCallback<T> callback;
    private final Handler handler;

    public ClientFuture(Callable<T> work, AccountManagerCallback<T> callback, Handler handler) {
        super(work);
        this.callback = callback;
        this.handler = handler;
        // Unlike a plain FutureTask, which runs only once it is handed to an executor, each
        // ClientFuture starts its work on the AsyncTask thread pool as soon as it is built.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    public ClientFuture(Callable<T> work) {
        this(work, null, null);
    }

    @Override
    protected void done() {
        if (callback != null) {
            Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            h.post(() -> callback.run(this));
        }
    }

    /**
     * Where FutureTask.get throws on interrupt, on failure of the work or on cancel, this get (and
     * the timed one below, also on timeout) returns null for each of these instead.
     */
    @Override
    public T get() {
        try {
            return super.get();
        } catch (InterruptedException | ExecutionException | java.util.concurrent.CancellationException e) {
            return null;
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        try {
            return super.get(timeout, unit);
        } catch (InterruptedException | ExecutionException | TimeoutException | java.util.concurrent.CancellationException e) {
            return null;
        }
    }

    @Override
    public T getResult() throws OperationCanceledException, AuthenticatorException {
        try {
            return super.get();
        } catch (InterruptedException | java.util.concurrent.CancellationException e) {
            throw new OperationCanceledException(e);
        } catch (ExecutionException e) {
            throw new AuthenticatorException(e.getCause());
        }
    }

    @Override
    public T getResult(long timeout, TimeUnit unit) throws OperationCanceledException, AuthenticatorException {
        try {
            return super.get(timeout, unit);
        } catch (InterruptedException | TimeoutException | java.util.concurrent.CancellationException e) {
            throw new OperationCanceledException(e);
        } catch (ExecutionException e) {
            throw new AuthenticatorException(e.getCause());
        }
    }
}
