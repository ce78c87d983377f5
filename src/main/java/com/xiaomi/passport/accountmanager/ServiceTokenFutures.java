/*
 * Adapts a ServiceTokenProvider to an AccountManagerFuture<Bundle> so that a service token can be
 * read through the AccountManager future API. fromServiceToken creates an empty BundleFuture, runs
 * provider.get() on AsyncTask.THREAD_POOL_EXECUTOR, and returns the future at once. The background
 * task completes the future either with the bundle from AMAuthTokenConverter or with an exception.
 * getResult waits on the FutureTask and turns its failures into the checked exceptions that
 * AccountManagerFuture declares.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.AMAuthTokenConverter;
import com.xiaomi.passport.servicetoken.ServiceTokenProvider;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ServiceTokenFutures {

    /**
     * Returns before the token is fetched, so callers see the outcome only through getResult or
     * getResult with a timeout.
     */
    public static AccountManagerFuture<Bundle> fromServiceToken(ServiceTokenProvider provider) {
        final BundleFuture future = new BundleFuture();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ServiceTokenResult result = provider.get();
                Exception exception = AMAuthTokenConverter.toException(result);
                // A non-null converted exception marks the result as a failure, so it is stored
                // and the bundle conversion is skipped.
                if (exception != null) {
                    future.setError(exception);
                    return;
                }
                try {
                    future.setResult(AMAuthTokenConverter.toBundle(result));
                } catch (AMAuthTokenConverter.ConvertException e) {
                    // Wrapping the converter's errorCode and errorMsg in an AuthenticatorException
                    // lets awaitResult rethrow it unchanged.
                    future.setError(new AuthenticatorException(String.format("errorCode=%s;errorMsg:%s", e.errorCode, e.errorMsg)));
                }
            }
        });
        return future;
    }

    /**
     * Completed only through setResult / setError; the callable is never run.
     */
    private static class BundleFuture extends FutureTask<Bundle> implements AccountManagerFuture<Bundle>{

        public BundleFuture() {
            super(new Callable<Bundle>() {
                @Override
                public Bundle call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
        }

        /**
         * FutureTask's setException and set are protected. These methods expose them to the outer
         * class. Only the first completion takes effect, and later calls are ignored.
         */
        public void setError(Exception exception) {
            super.setException(exception);
        }

        public void setResult(Bundle bundle) {
            super.set(bundle);
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            return awaitResult(null, null);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            return awaitResult(timeout, unit);
        }

        // A null timeout waits without limit.
        private Bundle awaitResult(Long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                return timeout == null ? super.get() : super.get(timeout, unit);
            } catch (InterruptedException | TimeoutException | CancellationException e) {
                throw new OperationCanceledException();
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                }
                // UnsupportedOperationException is a RuntimeException, so this check must come
                // before the RuntimeException branch, or the exception would escape unwrapped.
                if (cause instanceof UnsupportedOperationException) {
                    throw new AuthenticatorException(cause);
                }
                if (cause instanceof AuthenticatorException) {
                    throw (AuthenticatorException) cause;
                }
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                // Only a checked cause other than IOException and AuthenticatorException reaches
                // this point.
                throw new IllegalStateException(cause);
            } finally {
                // Runs after every return or throw. Once the future has completed, cancel has no
                // effect. After a timeout, it moves the still-pending future to the cancelled
                // state. From then on, a later set from the background task is ignored, and every
                // later getResult throws OperationCanceledException.
                cancel(true);
            }
        }
    }
}
