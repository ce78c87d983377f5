/*
 * Exposes account operations through the AccountManagerApi interface by handing each call to a
 * LocalAccountManager looked up from the constructor's context, returning its results and futures
 * unchanged. Removal is the one account call that is altered: the caller's callback is wrapped so
 * that the account utilities learn of the removal once that callback runs. Service-token calls and
 * account visibility go instead to an AccountServiceTokenProvider held by each instance. That
 * keeps token logic apart from the plain account-manager pass-throughs.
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
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.futureservice.MiAccountManagerFuture;
import com.xiaomi.accounts.LocalAccountManager;
import com.xiaomi.passport.servicetoken.ServiceToken2;
import com.xiaomi.passport.servicetoken.ServiceTokenProvider;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;
import com.xiaomi.passport.utils.AccountUtils;

import java.io.IOException;

class AccountManagerProxy implements AccountManagerApi {
    /**
     * Set once in the constructor and used by the pass-through methods; the service-token and
     * visibility calls never touch it.
     */
    private LocalAccountManager accountManager;

    public AccountManagerProxy(Context context) {
        // The context is used only for this lookup and is not stored, which is why wrapCallback
        // takes the application context from XMPassportSettings instead.
        accountManager = LocalAccountManager.get(context);
    }

    @Override
    public Account[] getAccounts() {
        return accountManager.getAccounts();
    }

    @Override
    public Account[] getAccountsByType(String type) {
        return accountManager.getAccountsByType(type);
    }

    @Override
    public AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String type, String[] features, AccountManagerCallback<Account[]> callback, Handler handler) {
        return accountManager.getAccountsByTypeAndFeatures(type, features, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> editProperties(String type, Activity activityForPrompting, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.editProperties(type, activityForPrompting, callback, handler);
    }

    /**
     * This overload carries a notifyAuthFailure flag, while the next one carries an Activity for
     * prompting; both return the manager's future untouched.
     */
    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activityForPrompting, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, activityForPrompting, callback, handler);
    }

    // Runs the caller's callback first, then notifies the account utilities of the removal.
    private AccountManagerCallback<Boolean> wrapCallback(final AccountManagerCallback<Boolean> originalCallback) {
        // A wrapper is returned even when originalCallback is null, so every removal gets a
        // callback that carries the notification.
        return new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> accountManagerFuture) {
                // A null caller callback is allowed; the notification below still runs in that
                // case.
                if (originalCallback != null) {
                    originalCallback.run(accountManagerFuture);
                }

                // The Boolean result of the future is not inspected here, so this line is reached
                // whether or not the removal reported success.
                AccountUtils.onAccountRemoved(XMPassportSettings.getApplicationContext());
            }
        };
    }

    @Override
    public AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        // The handler is passed through unchanged, so the wrapped callback, and the notification
        // inside it, runs wherever the account manager delivers callbacks for that handler.
        return accountManager.removeAccount(account, wrapCallback(callback), handler);
    }

    @Override
    public MiAccountManagerFuture<XmAccountVisibility> getAccountVisibility(Context context) {
        // serviceTokenProvider is declared further down, but field initializers run during
        // construction, so it is set before any method can reach this line.
        return serviceTokenProvider.getAccountVisibility(context);
    }

    @Override
    public String getUserData(Account account, String key) {
        return accountManager.getUserData(account, key);
    }

    @Override
    public String getPassword(Account account) {
        return accountManager.getPassword(account);
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes() {
        return accountManager.getAuthenticatorTypes();
    }

    @Override
    public AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.confirmCredentials(account, options, activity, callback, handler);
    }

    @Override
    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        return accountManager.addAccountExplicitly(account, password, userData);
    }

    @Override
    public void clearPassword(Account account) {
        accountManager.clearPassword(account);
    }

    @Override
    public void setAuthToken(Account account, String authTokenType, String authToken) {
        accountManager.setAuthToken(account, authTokenType, authToken);
    }

    @Override
    public void setUserData(Account account, String key, String value) {
        accountManager.setUserData(account, key, value);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] requiredFeatures, Activity activity, Bundle addAccountOptions, Bundle options, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthTokenByFeatures(accountType, authTokenType, requiredFeatures, activity, addAccountOptions, options, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.addAccount(accountType, authTokenType, requiredFeatures, options, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Boolean> hasFeatures(Account account, String[] features, AccountManagerCallback<Boolean> callback, Handler handler) {
        return accountManager.hasFeatures(account, features, callback, handler);
    }

    @Override
    public void setPassword(Account account, String password) {
        accountManager.setPassword(account, password);
    }

    @Override
    public void removeOnAccountsUpdatedListener(OnAccountsUpdateListener listener) {
        accountManager.removeOnAccountsUpdatedListener(listener);
    }

    @Override
    public String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) throws OperationCanceledException, IOException, AuthenticatorException {
        return accountManager.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
    }

    @Override
    public AccountManagerFuture<Bundle> updateCredentials(Account account, String type, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.updateCredentials(account, type, options, activity, callback, handler);
    }

    @Override
    public void addOnAccountsUpdatedListener(OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        accountManager.addOnAccountsUpdatedListener(listener, handler, updateImmediately);
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        accountManager.invalidateAuthToken(accountType, authToken);
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType) {
        return accountManager.peekAuthToken(account, authTokenType);
    }

    /**
     * One provider per proxy. Its getServiceToken, invalidateServiceToken and getAccountVisibility
     * answers come from the delegate that AccountServiceTokenProvider builds through
     * ServiceTokenFactory, not from accountManager.
     */
    private final ServiceTokenProvider serviceTokenProvider = new AccountServiceTokenProvider();

    @Override
    public ServiceToken2 getServiceToken(Context context, String sid) {
        // Goes through serviceTokenProvider rather than accountManager, so service tokens and
        // plain auth tokens take separate paths, even though the provider itself reads from the
        // same local account store.
        return serviceTokenProvider.getServiceToken(context, sid);
    }

    @Override
    public ServiceToken2 invalidateServiceToken(Context context, ServiceTokenResult result) {
        // The given result is handed to the provider, and whatever ServiceToken2 the provider
        // produces for it is returned as is.
        return serviceTokenProvider.invalidateServiceToken(context, result);
    }
}
