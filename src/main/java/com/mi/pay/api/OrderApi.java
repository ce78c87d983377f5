/*
 * Declares the Retrofit endpoints for the product list, one-off orders and monthly auto-renew
 * orders. Each returns an RxJava Observable of a NetResponse wrapped around a response bean. A
 * one-off purchase creates an order from a CreateOrderParams body. It then queries the order's
 * payment state by order id and can cancel the order with an OrderParams body. Monthly orders have
 * their own create call and signing-status query, and both send POST bodies.
 */
package com.mi.pay.api;

import com.mi.pay.bean.request.CreateOrderParams;
import com.mi.pay.bean.request.MonthlyOrderParams;
import com.mi.pay.bean.request.MonthlySignParams;
import com.mi.pay.bean.request.OrderParams;
import com.mi.pay.bean.response.CancelOrderStatus;
import com.mi.pay.bean.response.MonthlyOrderInfo;
import com.mi.pay.bean.response.MonthlySignResult;
import com.mi.pay.bean.response.OrderInfo;
import com.mi.pay.bean.response.OrderStatus;
import com.mi.pay.bean.response.VipData;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 商品、订单 相关接口
 */
public interface OrderApi {

    /**
     * Every path starts with a slash, so Retrofit resolves it against the host of the configured
     * base URL and drops any path segment that URL carries.
     */
    @GET("/api/vip/member/products")
    Observable<NetResponse<VipData>> obtainProductInfo(@Query("productCode") String code, @Query("mac") String mac, @Query("language") String language,
                                                       @Query("country") String country, @Query("platform") String platform, @Query("deviceId") String androidId);

    @POST("/api/vip/order/create")
    Observable<NetResponse<OrderInfo>> createOrder(@Body CreateOrderParams body);

    /**
     * Each argument becomes one query parameter, and Retrofit leaves out a parameter whose value
     * is null. The order id goes under the lowercase key orderid, while the other keys use camel
     * case.
     */
    @GET("/api/vip/order/query")
    Observable<NetResponse<OrderStatus>> queryOrder(@Query("biz") int bizCode, @Query("mac") String mac, @Query("language") String language,
                                                    @Query("country") String country, @Query("platform") String platform, @Query("deviceId") String androidId,
                                                    @Query("orderid") String orderId);

    @POST("/api/vip/order/cancel")
    Observable<NetResponse<CancelOrderStatus>> cancelOrder(@Body OrderParams params);

    /**
     * 包月会员-创建余额订单
     *
     * @param body    创建订单请求参数
     * @return        创建订单响应数据
     */
    @POST("/api/vip/autorenew")
    Observable<NetResponse<MonthlyOrderInfo>> obtainMonthlyOrderInfo(@Body MonthlyOrderParams body);

    /**
     * 包月会员-签约订单查询
     *
     * @param params    查询签约订单请求参数
     * @return          签约订单信息
     */
    @POST("/api/vip/autorenew/status")
    Observable<NetResponse<MonthlySignResult>> queryMonthlySign(@Body MonthlySignParams params);
    
}
