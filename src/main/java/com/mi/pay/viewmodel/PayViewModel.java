/*
 * Turns pay and product requests into LiveData of Resource for the UI. Each public method fills
 * request values from PayConstants, the caller's arguments and the default Locale. It then wraps
 * an OrderApi call in an anonymous ValidatedHttpResource whose createCall builds the Observable.
 * The class has no fields, so calls share no state and need no order.
 */
package com.mi.pay.viewmodel;

import androidx.lifecycle.LiveData;

import com.mi.pay.bean.Product;
import com.mi.pay.bean.request.CreateOrderParams;
import com.mi.pay.bean.request.MonthlyOrderParams;
import com.mi.pay.bean.request.OrderParams;
import com.mi.pay.bean.response.CancelOrderStatus;
import com.mi.pay.bean.response.MonthlyOrderInfo;
import com.mi.pay.bean.response.OrderInfo;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.api.OrderApi;
import com.mi.pay.constant.PayConstants;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

/**
 * Each method builds its request body when it is called, taking country and language from the
 * default Locale at that moment. It returns the LiveData from ValidatedHttpResource.asLiveData().
 */
public class PayViewModel extends BaseViewModel {

    /**
     * orderid is put into the body as given, with no null or empty check here.
     */
    public LiveData<Resource<CancelOrderStatus>> cancelOrder2(String orderid) {
        final OrderParams params = new OrderParams();
        params.setOrderid(orderid);
        params.setBiz(PayConstants.BIZ_ID);
        params.setMac(PayConstants.MAC_ADDRESS);
        // With Locale.US, for example, country is "US" and language is "en".
        params.setCountry(Locale.getDefault().getCountry());
        params.setLanguage(Locale.getDefault().getLanguage());
        params.setPlatform(PayConstants.PLATFORM_ID);
        // params is final so the anonymous resource can capture it. The service is created
        // inside createCall.
        return new ValidatedHttpResource<CancelOrderStatus, CancelOrderStatus>() {
            @Override
            protected Observable<NetResponse<CancelOrderStatus>> createCall() {
                // A fresh service is obtained from RetrofitManager each time createCall runs.
                return RetrofitManager.getInstance().createService(OrderApi.class).cancelOrder(params);
            }
        }.asLiveData();
    }

    /**
     * Unlike the cancel body, this one also carries the device id and a serial number.
     */
    public LiveData<Resource<OrderInfo>> createOrder2(final List<Product> list, final String miCoupon) {
        final CreateOrderParams params = new CreateOrderParams();
        params.setDeviceId(PayConstants.DEVICE_ID);
        params.setBiz(PayConstants.BIZ_ID);
        params.setMac(PayConstants.MAC_ADDRESS);
        params.setCountry(Locale.getDefault().getCountry());
        params.setLanguage(Locale.getDefault().getLanguage());
        params.setPlatform(PayConstants.PLATFORM_ID);
        // Every order sends the same default serial, not a real device serial.
        params.setSn(PayConstants.DEFAULT_SN);
        params.setProducts(list);
        // miCoupon is passed through without checks, so a null coupon goes into the body
        // unchanged.
        params.setPayParamMiCoupon(miCoupon);
        return new ValidatedHttpResource<OrderInfo, OrderInfo>() {

            @Override
            protected Observable<NetResponse<OrderInfo>> createCall() {
                return RetrofitManager.getInstance().createService(OrderApi.class).createOrder(params);
            }
        }.asLiveData();
    }

    /**
     * The body carries the product id with device and locale values, but no biz id or serial.
     */
    public LiveData<Resource<MonthlyOrderInfo>> getMonthlyOrderInfo(long pid) {
        final MonthlyOrderParams params = new MonthlyOrderParams();
        params.setPid(pid);
        params.setDeviceId(PayConstants.DEVICE_ID);
        params.setMac(PayConstants.MAC_ADDRESS);
        params.setCountry(Locale.getDefault().getCountry());
        params.setLanguage(Locale.getDefault().getLanguage());
        params.setPlatform(PayConstants.PLATFORM_ID);
        return new ValidatedHttpResource<MonthlyOrderInfo, MonthlyOrderInfo>() {
            @Override
            protected Observable<NetResponse<MonthlyOrderInfo>> createCall() {
                return RetrofitManager.getInstance().createService(OrderApi.class).obtainMonthlyOrderInfo(params);
            }
        }.asLiveData();
    }

    /**
     * 获取用户产品信息
     */
    public LiveData<Resource<VipData>> getProductInfo(final String productCode) {
        // No params object is built here: productCode is captured by the anonymous class, and the
        // other values are read inside createCall.
        return new ValidatedHttpResource<VipData, VipData>() {
            @Override
            protected Observable<NetResponse<VipData>> createCall() {
                // Arguments must follow the interface order: code, mac, language, country,
                // platform, device id. All are Strings, so a swap still compiles. Locale is read
                // here, when createCall runs, not when getProductInfo is called.
                return RetrofitManager.getInstance().createService(OrderApi.class).obtainProductInfo(productCode,PayConstants.MAC_ADDRESS, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), PayConstants.PLATFORM_ID, PayConstants.DEVICE_ID);
            }
        }.asLiveData();
    }



}
