/*
 * Runs a phone-number login or registration on a background pool, using the activator hash and
 * token held by a PhoneAccount. On success it writes the resulting AccountInfo to the account
 * manager before reporting to the caller's SuccessListener. Each instance allows one pending task:
 * loginByPhone and registerByPhone store it in runningTask, and the completion callback or
 * cancelTask clears it. Failures reach the ErrorListener, including a failed account-manager
 * update, cancellation or an exception from the request. addOrUpdateAccount takes a separate path
 * through an AccountLoginProvider and shares none of this task state.
 */
package com.xiaomi.passport.familyintent;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.passport.PassportUserEnvironment;
import com.xiaomi.passport.task.callback.ErrorCallback;
import com.xiaomi.passport.task.callback.SuccessCallback;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.internal.AccountLoginCredential;
import com.xiaomi.passport.ui.internal.AccountLoginProvider;
import com.xiaomi.passport.uicontroller.CallbackFutureTask;
import com.xiaomi.passport.utils.AccountHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import phone.activator.token.store.ActivatorTokenStore;

public class PhoneLoginTask {
    /**
     * One pool of three threads is shared by every instance, so at most three requests from all
     * instances run at once and further ones wait in its queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Only the application context is kept, so a queued or running task holds no reference to the
     * activity passed in.
     */
    private final Context appContext;
    private CallbackFutureTask<AccountInfo> runningTask;

    public PhoneLoginTask(@NonNull Activity activity) {
        appContext = activity.getApplicationContext();
    }

    /**
     * cancel(true) may interrupt a running request; the field is nulled right away so a new login
     * can start at once.
     */
    public void cancelTask() {
        if (runningTask != null) {
            runningTask.cancel(true);
            runningTask = null;
        }
    }

    private void clearTask() {
        runningTask = null;
    }

    public void loginByPhone(@NonNull final String sid, @NonNull final PhoneAccount account, @NonNull final SuccessListener success, @NonNull final ErrorListener error) {
        // A second call while a task is pending throws instead of queuing; call cancelTask or wait
        // for the callback first.
        if (runningTask != null) {
            throw new IllegalStateException("exists running task");
        }

        // account.activatorPhone must not be null; its hash and token are read here on the
        // caller's thread.
        final PhoneTicketLoginParams params = new PhoneTicketLoginParams.Builder()
                .serviceId(sid)
                .verifiedActivatorPhone(new ActivatorPhoneInfo.Builder()
                        .phoneHash(account.activatorPhone.phoneHash)
                        .activatorToken(account.activatorPhone.activatorToken)
                .build()).build();

        CallbackFutureTask.Callback<AccountInfo> callback = new CallbackFutureTask.Callback<AccountInfo>() {
            @Override
            public void onFinished(CallbackFutureTask<AccountInfo> future) {
                try {
                    // Success is reported only when addOrUpdateAccountManager returns true; false
                    // becomes an IllegalStateException for the error listener.
                    AccountInfo accountInfo = future.get();
                    if (AccountHelper.addOrUpdateAccountManager(appContext, accountInfo)) {
                        success.onSuccess(accountInfo);
                    } else {
                        error.onError(new IllegalStateException("addOrUpdateAccountManager failed"));
                    }
                } catch (InterruptedException e2) {
                    error.onError(e2);
                } catch (CancellationException e) {
                    error.onError(e);
                } catch (ExecutionException e3) {
                    // The wrapper is dropped so the listener sees the exception thrown by the
                    // request itself.
                    Throwable throwable = e3.getCause();
                    error.onError(throwable);
                } finally {
                    // Runs even if a listener throws, so the instance is free for the next call.
                    clearTask();
                }
            }
        };

        Callable<AccountInfo> loginWorker = new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                PhoneTicketLoginParams loginParams = params;
                // Env factors are computed on the worker thread only when the params carry none;
                // copyFrom(params) starts the rebuilt params from the existing ones.
                if (loginParams.hashedEnvFactors == null) {
                    loginParams =
                            PhoneTicketLoginParams.copyFrom(params)
                                    .hashedEnvFactors(
                                            PassportUserEnvironment.Holder.getInstance().getHashedEnvFactors(
                                                    XMPassportSettings.getApplicationContext()))
                                    .build();
                }
                try {
                    return XMPassport.loginByPhone(loginParams);
                } finally {
                    // Runs after the request whether it returns or throws, so every attempt ends
                    // with invalidateToken for this sid and activator phone.
                    ActivatorTokenStore.getInstance(appContext)
                            .invalidateToken(appContext, sid, account.activatorPhone);
                }
            }
        };
        // Assigned before submission, so a call made right after this one already sees a pending
        // task.
        runningTask = new CallbackFutureTask<>(loginWorker, callback);
        EXECUTOR.submit(runningTask);
    }

    /**
     * Same flow as loginByPhone, but it calls regByPhoneWithToken and skips the env-factor step.
     */
    public void registerByPhone(@NonNull final String sid, @NonNull final PhoneAccount account, @NonNull final SuccessListener success, @NonNull final ErrorListener error) {
        if (runningTask != null) {
            throw new IllegalStateException("exists running task");
        }

        final PhoneTokenRegisterParams params = new PhoneTokenRegisterParams.Builder()
                .serviceId(sid)
                .phoneHashActivatorToken(new ActivatorPhoneInfo.Builder()
                        .phoneHash(account.activatorPhone.phoneHash)
                        .activatorToken(account.activatorPhone.activatorToken)
                .build()).build();

        CallbackFutureTask.Callback<AccountInfo> callback = new CallbackFutureTask.Callback<AccountInfo>() {
            @Override
            public void onFinished(CallbackFutureTask<AccountInfo> future) {
                try {
                    AccountInfo accountInfo = future.get();
                    if (AccountHelper.addOrUpdateAccountManager(appContext, accountInfo)) {
                        success.onSuccess(accountInfo);
                    } else {
                        error.onError(new IllegalStateException("addOrUpdateAccountManager failed"));
                    }
                } catch (InterruptedException e2) {
                    error.onError(e2);
                } catch (CancellationException e) {
                    error.onError(e);
                } catch (ExecutionException e3) {
                    Throwable throwable = e3.getCause();
                    error.onError(throwable);
                } finally {
                    clearTask();
                }
            }
        };

        Callable<AccountInfo> loginWorker = new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                try {
                    return XMPassport.regByPhoneWithToken(params);
                } finally {
                    ActivatorTokenStore.getInstance(appContext)
                            .invalidateToken(appContext, sid, account.activatorPhone);
                }
            }
        };
        runningTask = new CallbackFutureTask<>(loginWorker, callback);
        EXECUTOR.submit(runningTask);
    }

    /**
     * Neither checks nor sets runningTask and does not use the pool, so cancelTask has no effect
     * on it and the thread of each callback is left to the provider.
     */
    public void addOrUpdateAccount(@NonNull AccountLoginProvider provider, @NonNull AccountLoginCredential credential, @NonNull final SuccessListener success, @NonNull final ErrorListener error) {
        provider.login(appContext, credential, new SuccessCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo info) {
                if (AccountHelper.addOrUpdateAccountManager(appContext, info)) {
                    success.onSuccess(info);
                } else {
                    error.onError(new IllegalStateException("addOrUpdateAccountManager failed"));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Throwable t) {
                error.onError(t);
            }
        });
    }

    public interface ErrorListener {
        void onError(@NonNull Throwable th);
    }

    public interface SuccessListener {
        void onSuccess(@NonNull AccountInfo accountInfo);
    }
}
