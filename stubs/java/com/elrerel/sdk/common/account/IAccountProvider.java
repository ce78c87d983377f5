package com.elrerel.sdk.common.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/** Stand-in for the payment SDK's account contract (the SDK is not rebuilt): what the app hands it. */
public interface IAccountProvider {
    AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    Account[] getAccounts();

    Account[] getAccountsByType(String accountType);

    AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler);

    IServiceTokenFuture getServiceToken(Context context, String sid);

    void invalidateAuthToken(String accountType, String authToken);

    boolean isUseSystem();
}
