/*
 * Declares the account operations the passport code calls, using the account, token, feature and
 * listener types from android.accounts. The asynchronous operations return an AccountManagerFuture
 * and also take an AccountManagerCallback with a Handler for delivering the outcome.
 * getAuthTokenValue, the account queries and the listener methods return directly instead. The
 * interface holds no state of its own.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;

public interface AccountManagerApi {

    AccountManagerFuture<Boolean> removeAccountAsync(Account account, AccountManagerCallback<Boolean> callback, Handler handler);

    /**
     * Takes both the token type and any required features, so one call can create an account and
     * request a token for it.
     */
    AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String accountType, String[] features, AccountManagerCallback<Account[]> callback, Handler handler);

    AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    /**
     * Unlike the getAuthToken overloads, this returns the token string itself and reports
     * cancellation, I/O and authenticator failures as checked exceptions, so the caller receives
     * an outcome only once one exists.
     */
    String getAuthTokenValue(Account account, String authTokenType, boolean notifyAuthFailure) throws OperationCanceledException, IOException, AuthenticatorException;

    AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    /**
     * Takes separate option bundles for the add-account step and the token step, so options for
     * one never mix with the other.
     */
    AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions, AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    /**
     * Same request as the overload above, but a notifyAuthFailure flag replaces the Activity.
     */
    AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler);

    void forgetAccount(Account account);

    void invalidateAuthToken(String accountType, String authToken);

    AccountManagerFuture<Bundle> addAccountForActivity(String accountType, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Boolean> hasFeatures(Account account, String[] features, AccountManagerCallback<Boolean> callback, Handler handler);

    Account[] getAccounts();

    Account[] getAccountsByType(String accountType);

    /**
     * The updateImmediately flag asks for the listener to be called once at registration as well
     * as on later changes.
     */
    void addOnAccountsUpdatedListener(OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately);

    void removeOnAccountsUpdatedListener(OnAccountsUpdateListener listener);

    AuthenticatorDescription[] getAuthenticatorTypes();

}
