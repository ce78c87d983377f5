/*
 * Retrofit service interface for the VIP-status, redeem-code and coupon HTTP endpoints. Each
 * method returns an RxJava Observable wrapping a NetResponse envelope, so a request is sent only
 * when a caller subscribes. The coupon query and coupon count endpoints share the same device and
 * locale query parameters, and the list query adds a status filter.
 */
package com.xiaomi.children.coupon.api;

import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.bean.CouponCount;
import com.xiaomi.children.vip.bean.RedeemCodeStatus;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.bean.request.RedeemCodeParam;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CouponApi {

    /**
     * Reads the VIP status for one device; language and country go out as query parameters beside
     * deviceId.
     */
    @GET("/api/vip/status")
    Observable<NetResponse<VipStatus>> queryVipStatus(@Query("language") String language,
                                                      @Query("country") String country,
                                                      @Query("deviceId") String deviceId);

    /**
     * Sends the redeem-code parameters as the request body of a POST, not as query parameters, and
     * returns the resulting redeem status.
     */
    @POST("/api/vip/redeemCode/redeem")
    Observable<NetResponse<RedeemCodeStatus>> activateRedeemCode(@Body RedeemCodeParam param);

    /**
     * Lists coupons filtered by statusList; Retrofit serialises the int array as one repeated
     * statusList query parameter per element. productId is a boxed Long, so a null value leaves
     * that parameter out.
     */
    @GET("/api/vip/micoupon/query")
    Observable<NetResponse<List<Coupon>>> queryCoupon(@Query("statusList") int[] statusList, @Query("biz") int biz,
                                                      @Query("mac") String mac,
                                                      @Query("productId") Long productId,
                                                      @Query("sn") String sn,
                                                      @Query("language") String language,
                                                      @Query("country") String country,
                                                      @Query("deviceId") String deviceId,
                                                      @Query("platform") String platform);

    /**
     * Takes the same device and locale parameters as queryCoupon but no status filter, and returns
     * a count object instead of a list.
     */
    @GET("/api/vip/micoupon/usedCount")
    Observable<NetResponse<CouponCount>> queryCouponCount(@Query("biz") int biz,
                                                          @Query("mac") String mac,
                                                          @Query("productId") Long productId,
                                                          @Query("sn") String sn,
                                                          @Query("language") String language,
                                                          @Query("country") String country,
                                                          @Query("deviceId") String deviceId,
                                                          @Query("platform") String platform);
}
