/*
 * Declares Retrofit calls with no fixed path. Each call passes its full URL through @Url, and the
 * query parameters are appended to that URL.
 */
package com.mi.pay.api;

import com.mi.pay.bean.ShortKey;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface QrCodeApi {

    // 长链-短链接转换
    @GET
    Observable<ShortKey> createShortKey(@Url String url, @Query("orderInfo") String orderInfo,
                                        @Query("isRenew") int isRenew, @Query("isLogin") int isLogin);

    //移动登录二维码
    @GET
    Observable<Object> getLoginQrCode(@Url String url, @Query("sid") String sid, @Query("callback") String callback, @Query("csid") String csid, @Query("ccallback") String ccallback);
}
