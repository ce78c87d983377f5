package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.accountsdk.futureservice.ClientFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi passport SDK's account manager (a sign-in service is not rebuilt). The
 * device holds at most one Xiaomi account, kept in a preferences file: the local test account that
 * LocalSignInActivity signs in, or one handed over by the SDK's account store (e_2). Service tokens
 * are issued per sid for that account and kept until invalidated. Member names are those the
 * app's callers use: B get, N/O use the local/system account, F/G whether local/system is used,
 * D the account, J its visibility, i invalidate a service token, o remove the account.
 */
public class MiAccountManager {
    public static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";
    /** The local test account offered by the stand-in sign-in screen. */
    public static final String TEST_USER_ID = "1000001";
    public static final String TEST_USER_NAME = "mitu_test";
    public static final String TEST_NICK_NAME = "Test parent";

    private static final String STORE = "mi_account_stand_in";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_PASS_TOKEN = "pass_token";
    private static final String TOKEN_PREFIX = "token_";
    private static final String SECURITY_PREFIX = "security_";

    private static volatile boolean useSystem;

    private final Context context;

    private MiAccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MiAccountManager B(Context context) {
        return new MiAccountManager(context);
    }

    public void N() {
        useSystem = false;
    }

    public void O() {
        useSystem = true;
    }

    public boolean F() {
        return !useSystem;
    }

    public boolean G() {
        return useSystem;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public Account D() {
        String userId = store().getString(KEY_USER_ID, null);
        return userId == null ? null : new Account(userId, XIAOMI_ACCOUNT_TYPE);
    }

    public Account[] getAccountsByType(String type) {
        Account account = D();
        return account != null && XIAOMI_ACCOUNT_TYPE.equals(type) ? new Account[]{account} : new Account[0];
    }

    /** Puts a signed-in account on the device, replacing the one there and its tokens. */
    public void saveAccount(AccountInfo info, String userName, String nickName) {
        store().edit().clear()
                .putString(KEY_USER_ID, info.userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_NICK_NAME, nickName)
                .putString(KEY_PASS_TOKEN, info.passToken)
                .commit();
    }

    /** The profile of the account on the device, null when there is none. */
    public XiaomiUserCoreInfo getUserCoreInfo() {
        SharedPreferences store = store();
        String userId = store.getString(KEY_USER_ID, null);
        if (userId == null) {
            return null;
        }
        return new XiaomiUserCoreInfo(userId, store.getString(KEY_USER_NAME, userId),
                store.getString(KEY_NICK_NAME, userId), "", "", "", null, "zh_CN", "CN", null);
    }

    public ClientFuture<XmAccountVisibility> J(Context context) {
        return new ClientFuture<>(() -> {
            Account account = D();
            return account == null
                    ? new XmAccountVisibility(XmAccountVisibility.ErrorCode.ERROR_NO_ACCOUNT, false, null, null)
                    : new XmAccountVisibility(XmAccountVisibility.ErrorCode.ERROR_NONE, true, account, null);
        });
    }

    public ServiceTokenFuture getServiceToken(Context context, String sid) {
        return new ServiceTokenFuture(() -> issueServiceToken(sid));
    }

    private ServiceTokenResult issueServiceToken(String sid) {
        synchronized (MiAccountManager.class) {
            return issueServiceTokenLocked(sid);
        }
    }

    /**
     * Each service token here is a random UUID, and its security is 16 random bytes in Base64.
     * Both are kept in the preferences file for each sid until invalidated. The passport SDK
     * instead gets service tokens from the Xiaomi account service.
     */
    private ServiceTokenResult issueServiceTokenLocked(String sid) {
        Account account = D();
        if (account == null) {
            return new ServiceTokenResult(sid, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT, null);
        }
        SharedPreferences store = store();
        String token = store.getString(TOKEN_PREFIX + sid, null);
        String security = store.getString(SECURITY_PREFIX + sid, null);
        if (token == null) {
            byte[] secret = new byte[16];
            new SecureRandom().nextBytes(secret);
            token = UUID.randomUUID().toString();
            security = Base64.encodeToString(secret, Base64.NO_WRAP);
            store.edit().putString(TOKEN_PREFIX + sid, token).putString(SECURITY_PREFIX + sid, security).commit();
        }
        String cUserId = Base64.encodeToString(("c:" + account.name).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        return new ServiceTokenResult(sid, token, security, account.name, cUserId, XIAOMI_ACCOUNT_TYPE);
    }

    public ServiceTokenFuture i(Context context, ServiceTokenResult result) {
        return new ServiceTokenFuture(() -> {
            if (result != null && result.b != null) {
                invalidateAuthToken(XIAOMI_ACCOUNT_TYPE, result.b);
            }
            return result;
        });
    }

    public void invalidateAuthToken(String accountType, String authToken) {
        synchronized (MiAccountManager.class) {
            invalidateAuthTokenLocked(authToken);
        }
    }

    private void invalidateAuthTokenLocked(String authToken) {
        SharedPreferences.Editor editor = store().edit();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            if (entry.getKey().startsWith(TOKEN_PREFIX) && entry.getValue().equals(authToken)) {
                String sid = entry.getKey().substring(TOKEN_PREFIX.length());
                editor.remove(TOKEN_PREFIX + sid).remove(SECURITY_PREFIX + sid);
            }
        }
        editor.commit();
    }

    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                                                     Activity activity, AccountManagerCallback<Bundle> callback,
                                                     Handler handler) {
        return new ClientFuture<>(() -> {
            ServiceTokenResult result = issueServiceToken(authTokenType);
            Bundle bundle = new Bundle();
            if (result.e == ServiceTokenResult.ErrorCode.ERROR_NONE) {
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, result.j);
                bundle.putString(AccountManager.KEY_AUTHTOKEN, result.b + "," + result.d);
            } else {
                bundle.putParcelable(AccountManager.KEY_INTENT, new Intent(context, LocalSignInActivity.class));
            }
            return bundle;
        }, callback, handler);
    }

    /** The same without an activity: a needed sign-in comes back as the KEY_INTENT of the bundle. */
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                                                     boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback,
                                                     Handler handler) {
        return getAuthToken(account, authTokenType, options, (Activity) null, callback, handler);
    }

    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] features,
                                                   Bundle options, Activity activity,
                                                   AccountManagerCallback<Bundle> callback, Handler handler) {
        return new ClientFuture<>(() -> {
            Bundle bundle = new Bundle();
            Account account = D();
            if (account != null) {
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            } else {
                Intent intent = new Intent(context, LocalSignInActivity.class);
                if (options != null) {
                    intent.putExtras(options);
                }
                bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            }
            return bundle;
        }, callback, handler);
    }

    public AccountManagerFuture<Boolean> o(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        return new ClientFuture<>(() -> {
            Account current = D();
            if (current == null || !current.equals(account)) {
                return false;
            }
            return store().edit().clear().commit();
        }, callback, handler);
    }
}
