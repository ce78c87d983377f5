/*
 * Declares the Retrofit calls for VIP data: membership status, coupon list, used-coupon count,
 * redeem-code activation and auto-renew status. Each returns an RxJava Observable of a NetResponse
 * wrapper, so a request is made only when it is subscribed. GET calls send everything as query
 * parameters, and POST calls send a single object as the body.
 */
package com.xiaomi.children.vip.api;

import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.bean.CouponCount;
import com.xiaomi.children.vip.bean.RedeemCodeStatus;
import com.xiaomi.children.vip.bean.VipAutoBuy;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.bean.request.RedeemCodeParam;
import com.xiaomi.children.vip.bean.request.VipAutoParam;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VipApi {

    /**
     * Paths start with a slash, so they resolve from the host root of the base URL rather than
     * below any path in it.
     */
    @GET("/api/vip/status")
    Observable<NetResponse<VipStatus>> queryVipStatus(@Query("language") String language,
        @Query("country") String country, @Query("deviceId") String deviceId);

    /**
     * statusList is sent as one statusList parameter per array element, and a null productId or a
     * null string is left out of the query.
     */
    @GET("/api/vip/micoupon/query")
    Observable<NetResponse<List<Coupon>>> queryCoupon(@Query("statusList") int[] statusList, @Query("biz") int biz,
        @Query("mac") String mac, @Query("productId") Long productId, @Query("sn") String sn,
        @Query("language") String language, @Query("country") String country, @Query("deviceId") String deviceId,
        @Query("platform") String platform);

    @GET("/api/vip/micoupon/usedCount")
    Observable<NetResponse<CouponCount>> queryCouponCount(
        @Query("biz") int biz, @Query("mac") String mac, @Query("productId") Long productId,
            @Query("sn") String sn, @Query("language") String language, @Query("country") String country,
            @Query("deviceId") String deviceId, @Query("platform") String platform);

    /**
     * The parameter object is turned into the request body by whichever converter the Retrofit
     * instance has.
     */
    @POST("/api/vip/redeemCode/redeem")
    Observable<NetResponse<RedeemCodeStatus>> activateRedeemCode(@Body RedeemCodeParam redeemParam);

    /**
     * vip会员自动续费相关
     */
    @POST("/api/vip/autorenew/group/sts")
    Observable<NetResponse<VipAutoBuy>> queryAutoBuy(@Body VipAutoParam autoParam);
}
