package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.accountsdk.futureservice.MiAccountManagerFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenProvider;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;

/**
 * Adds direct access to the account store: user data, password, explicit account creation, and
 * stored or peeked auth tokens. getServiceToken and createServiceToken return a
 * ServiceTokenProvider, which ServiceTokenFutures.fromServiceToken can wrap into an
 * AccountManagerFuture<Bundle>. getAccountVisibility returns a MiAccountManagerFuture, not an
 * AccountManagerFuture.
 */
public interface ServiceTokenAccountManager extends AccountManagerApi {

    /**
     * 通过 AccountManager 的账户类型获取账户对应的 ServiceToken 回调
     *
     * @param context       环境上下文
     * @param accountType   AccountManager 的账户类型
     * @return ServiceToken 回调类
     */
    ServiceTokenProvider getServiceToken(Context context, String accountType);

    /**
     * 通过 AccountManager 获取账户对应的 ServiceToken 回调
     *
     * @param context           环境上下文
     * @param serviceTokenResult Service Token result
     * @return ServiceToken 回调类
     */
    ServiceTokenProvider createServiceToken(Context context, ServiceTokenResult serviceTokenResult);

    /**
     * 获取用户数据
     *
     * @param account   账户
     * @param key       用户数据的 key
     *
     * @return 用户数据
     * @see android.accounts.AccountManager#getUserData(Account, String)
     */
    String getUserData(Account account, String key);

    /**
     * 设定用户数据
     *
     * @param account   账户
     * @param key       用户数据的 key
     * @param value     用户数据的数据值
     * @see #getUserData(Account, String)
     */
    void setUserData(Account account, String key, String value);

    /**
     * 设定账号密码
     * @param account   账户
     * @param password  密码值
     */
    void setPassword(Account account, String password);

    /**
     * 获取账号密码
     * @param account   账户
     * @return String 密码值
     */
    String getPassword(Account account);

    /**
     * 显式地添加一个账户到 AccountManager
     * @param account   要添加的账户
     * @param password  Account database 中的密码
     * @param userData  Account database 中存储的userData字段
     *
     * @return 是否添加成功
     */
    boolean addAccountExplicitly(Account account, String password, Bundle userData);

    /**
     * 在AccountManager中存储一个 auth token 到 Account database
     *
     * @param account   Account 对象
     * @param authTokenType auth token 的 type
     * @param authToken auth token 的值
     */
    void setAuthToken(Account account, String authTokenType, String authToken);
    /**
     * 获取账户可见性
     * @param context   环境上下文
     * @return 账户可见性的 future
     */
    MiAccountManagerFuture<XmAccountVisibility> getAccountVisibility(Context context);
    /**
     * 从 AccountManager 中读取 auth token
     * @param account   Account 对象
     * @param authTokenType auth token 的 type
     * @return String   auth token 值
     */
    String peekAuthToken(Account account, String authTokenType);
}
