/*
 * Declares the Retrofit endpoints for VIP orders, auto-renew and products. Each method returns an
 * RxJava Observable of NetResponse, and the request is sent only when that Observable is
 * subscribed. POST methods send their params object as the request body. GET methods send each
 * argument as a named query parameter, so the caller supplies device and locale values on every
 * call.
 */
package com.mi.pay.order;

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
 * The query names differ from some Java parameter names: devices is sent as mac. Several
 * neighbouring parameters are Strings, so callers must keep the declared order, because swapped
 * arguments still compile and send wrong values. queryOrder takes biz as an int, while every other
 * query value is a String.
 */
public interface OrderService {

    /**
     * 【订单】取消订单
     */
    @POST("/api/vip/order/cancel")
    Observable<NetResponse<CancelOrderStatus>> cancelOrder(@Body OrderParams params);




    /**
     * 【订单】创建订单
     */
    @POST("/api/vip/order/create")
    Observable<NetResponse<OrderInfo>> createOrder(@Body CreateOrderParams orderModel);


    /**
     * 【商品】获取包月商品信息
     */
    @POST("/api/vip/autorenew")
    Observable<NetResponse<MonthlyOrderInfo>> obtainMonthlyOrderInfo(@Body MonthlyOrderParams params);



    /**
     * 【商品】获取下发的商品信息和会员信息
     */
    @GET("/api/vip/member/products")
    Observable<NetResponse<VipData>> obtainProductInfo(@Query("productCode") String productCode, @Query("mac") String devices, @Query("language") String language, @Query("country") String country,@Query("platform") String platform, @Query("deviceId") String deviceId);



    /**
     * 【订单】查询包月状态
     */
    @POST("/api/vip/autorenew/status")
    Observable<NetResponse<MonthlySignResult>> queryMonthlySign(@Body MonthlySignParams monthlySignParams);


    /**
     * 【订单】订单查询服务
     *
     * @param biz     业务ID
     * @param devices mac地址
     * @param orderid 订单id
     * @param country 国家
     * @param platform 平台
     * @param deviceId 设备id
     */
    @GET("/api/vip/order/query")
    Observable<NetResponse<OrderStatus>> queryOrder(@Query("biz") int biz, @Query("mac") String devices, @Query("language") String language, @Query("country") String country,@Query("platform") String platform, @Query("deviceId") String deviceId, @Query("orderid") String orderid);



}
