/*
 * Adapts a MiAccountManager to the payment SDK's IAccountProvider interface, so the payment
 * library can add accounts, fetch and invalidate auth tokens and get service tokens through it.
 * Most methods pass their arguments unchanged to the manager obtained in the constructor. The two
 * account lookups instead answer from the single Account the provider was built with.
 */
package com.mi.pay;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.elrerel.sdk.account.ServiceTokenFutureImpl;
import com.elrerel.sdk.common.account.IAccountProvider;
import com.elrerel.sdk.common.account.IServiceTokenFuture;
import com.xiaomi.passport.accountmanager.MiAccountManager;

public class MiAccountProvider implements IAccountProvider {
    private MiAccountManager accountManager;
    private Account account;

    /**
     * The manager comes from MiAccountManager.B with the given context. The account is kept as
     * given and is later returned by both lookup methods.
     */
    public MiAccountProvider(Context context, Account account) {
        accountManager = MiAccountManager.B(context);
        this.account = account;
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
    }

    @Override
    public Account[] getAccounts() {
        // Each call returns a new one-element array holding the constructor's account, so no other
        // accounts are ever listed.
        return new Account[]{account};
    }

    @Override
    public Account[] getAccountsByType(String accountType) {
        // The accountType argument is ignored, so any type yields the same single account.
        return new Account[]{account};
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, activity, callback, handler);
    }

    @Override
    public IServiceTokenFuture getServiceToken(Context context, String authToken) {
        // Wraps the manager's service-token result in ServiceTokenFutureImpl, so callers receive
        // the SDK's IServiceTokenFuture type.
        return new ServiceTokenFutureImpl(accountManager.getServiceToken(context, authToken));
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        accountManager.invalidateAuthToken(accountType, authToken);
    }

    @Override
    public boolean isUseSystem() {
        return accountManager.G();
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
    }
}
