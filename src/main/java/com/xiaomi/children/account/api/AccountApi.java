/*
 * Retrofit interface for the account sign-in and sign-out endpoints; each call returns an RxJava
 * Observable wrapping the server reply in NetResponse, and sign-in responses carry LogicUserInfo.
 */
package com.xiaomi.children.account.api;

import com.xiaomi.children.account.bean.LogicUserInfo;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AccountApi {

    int LOGIN_TYPE_ONE = 1;
    int LOGIN_TYPE_TWO = 2;

    /**
     * Each argument becomes a query parameter under the name in its annotation, so auth_token is
     * sent as access_token.
     */
    @GET("/api/user/login")
    Observable<NetResponse<LogicUserInfo>> logicSignIn(@Query("type") long type
            , @Query("access_token") String auth_token
            , @Query("openid") String openId, @Query("sso_type") int ssoType);


    @GET("/api/user/logout")
    Observable<NetResponse<Object>> logicSignOut();
}
