/*
 * Backs a generic service-token provider with local account storage. The delegate made by
 * ServiceTokenFactory receives this object as its AccountTokenOperations and carries out the token
 * logic, while the methods here read user data and auth tokens from LocalAccountManager. All four
 * ServiceTokenProvider methods are forwarded to that delegate. Storage keys and the account type
 * all come from one TokenKeyGenerator, so every read uses the same key scheme.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.accountsdk.futureservice.MiAccountManagerFuture;
import com.xiaomi.accounts.LocalAccountManager;
import com.xiaomi.passport.servicetoken.AccountTokenOperations;
import com.xiaomi.passport.servicetoken.ServiceToken2;
import com.xiaomi.passport.servicetoken.ServiceTokenFactory;
import com.xiaomi.passport.servicetoken.ServiceTokenProvider;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.TokenKeyGenerator;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;
import com.xiaomi.passport.utils.AccountUtils;

final class AccountServiceTokenProvider implements ServiceTokenProvider, AccountTokenOperations {
    /**
     * Declared before delegate so it is already set if create(this) calls back into these methods
     * during construction, since field initializers run in declaration order.
     */
    private final TokenKeyGenerator tokenKeys = new TokenKeyGenerator();
    private final ServiceTokenProvider delegate = ServiceTokenFactory.getInstance().create(this);

    @Override
    public Account getAccount(final Context context) {
        return AccountUtils.getAccount(context);
    }

    @Override
    public String getAccountData(Context context, Account account) {
        // The three user-data reads differ only in key: the account key here, or a per-service
        // extra or service key built from serviceName below.
        return LocalAccountManager.get(context).getUserData(account, tokenKeys.getAccountKey());
    }

    @Override
    public String getServiceExtraData(Context context, String serviceName, Account account) {
        return LocalAccountManager.get(context).getUserData(account, tokenKeys.getServiceExtraKey(serviceName));
    }

    @Override
    public String getServiceData(Context context, String serviceName, Account account) {
        return LocalAccountManager.get(context).getUserData(account, tokenKeys.getServiceKey(serviceName));
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Context context, String serviceName, Account account, Bundle options) {
        // serviceName serves as the authTokenType. A bare null in the fourth slot cannot match a
        // boolean, so Java picks the Activity overload, and with no callback or handler the caller
        // must read the returned future.
        return LocalAccountManager.get(context).getAuthToken(account, serviceName, options, null, null, null);
    }

    @Override
    public void invalidateAuthToken(Context context, String value) {
        // The account type comes from tokenKeys, so the token is invalidated under that type
        // rather than for a particular account.
        LocalAccountManager.get(context).invalidateAuthToken(tokenKeys.getAccountType(), value);
    }

    @Override
    public String peekAuthToken(Context context, String authTokenType, Account account) {
        // Arguments are reordered here: this interface takes the token type first, while the
        // manager takes the account first.
        return LocalAccountManager.get(context).peekAuthToken(account, authTokenType);
    }

    @Override
    public boolean isSupported(Context context) {
        return delegate.isSupported(context);
    }

    @Override
    public MiAccountManagerFuture<XmAccountVisibility> getAccountVisibility(Context context) {
        return delegate.getAccountVisibility(context);
    }

    @Override
    public ServiceToken2 getServiceToken(Context context, String sid) {
        return delegate.getServiceToken(context, sid);
    }

    @Override
    public ServiceToken2 invalidateServiceToken(Context context, ServiceTokenResult jsonResult) {
        return delegate.invalidateServiceToken(context, jsonResult);
    }
}
