/*
 * Builds the VIP-related network requests for the UI. Each method wraps one API call in a new
 * ValidatedHttpResource and returns its LiveData, so every call builds its own resource and the
 * view model keeps no state. Most methods read the locale and the PayConstants ids before building
 * the resource and capture them for createCall. The coupon list and coupon count calls send the
 * same fixed extra arguments. getVipStatus issues the same status query as
 * VipPageInfo.refreshVipStatus but does not store the result.
 */
package com.xiaomi.children.vip.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.mi.pay.bean.response.VipData;
import com.lanmera.baseutil.AppContext;
import com.mi.pay.constant.PayConstants;
import com.xiaomi.children.vip.api.VipApi;
import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.bean.CouponCount;
import com.xiaomi.children.vip.bean.RedeemCodeStatus;
import com.xiaomi.children.vip.bean.VipAutoBuy;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.bean.request.RedeemCodeParam;
import com.xiaomi.children.vip.bean.request.VipAutoParam;
import com.xiaomi.children.vip.coupon.CouponConfig.CouponType;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.DeviceUtils;
import com.mi.pay.api.OrderApi;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

public class VipViewModel extends BaseViewModel {

    /**
     * Locale and device id are captured when this method is called, not when createCall
     * runs.
     */
    public LiveData<Resource<RedeemCodeStatus>> activateRedeemCode2(String key) {
        // The key is passed on as given, so a null or empty code is not checked here and goes to
        // the server unchanged.
        final RedeemCodeParam param = new RedeemCodeParam();
        param.language = Locale.getDefault().getLanguage();
        param.country = Locale.getDefault().getCountry();
        param.deviceId = PayConstants.DEVICE_ID;
        param.redeemCode = key;
        return new ValidatedHttpResource<RedeemCodeStatus, RedeemCodeStatus>() {

            @Override
            protected Observable<NetResponse<RedeemCodeStatus>> createCall() {
                return RetrofitManager.getInstance().createService(VipApi.class).activateRedeemCode(param);
            }
        }.asLiveData();
    }

    /**
     * Unlike the other calls, this sends the MAC address with the hashed device id. The product
     * group is always "xiaomiertong_autorenew_month".
     */
    public LiveData<Resource<VipAutoBuy>> queryAutoBuy2() {
        // The device and locale values are read at call time and copied into the param object that
        // createCall sends.
        String mac = DeviceUtils.getMacAddress(AppContext.get());
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String deviceId = PayConstants.DEVICE_ID;
        final VipAutoParam param = new VipAutoParam();
        param.mac = mac;
        param.language = language;
        param.country = country;
        param.deviceId = deviceId;
        param.productGroup = "xiaomiertong_autorenew_month";
        return new ValidatedHttpResource<VipAutoBuy, VipAutoBuy>() {
            @Override
            protected Observable<NetResponse<VipAutoBuy>> createCall() {
                return RetrofitManager.getInstance().createService(VipApi.class).queryAutoBuy(param);
            }
        }.asLiveData();
    }

    /**
     * Wraps the one type in a one-element array, so single-type and multi-type queries share
     * queryCoupons.
     */
    public LiveData<Resource<List<Coupon>>> getCoupons(@CouponType int type, @Nullable Long activeId, int offset, int limit) {
        return queryCoupons(new int[] {type}, activeId,offset,limit);
    }

    /**
     * createCall captures the type array by reference, so changing the array's contents after this
     * call but before the request is built changes what is sent.
     */
    public LiveData<Resource<List<Coupon>>> queryCoupons(int[] type, @Nullable Long activeId, int offset, int limit) {
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        final String deviceId = PayConstants.DEVICE_ID;
        // PLATFORM_ID is sent in the position named qrSceneId.
        final String qrSceneId = PayConstants.PLATFORM_ID;
        return new ValidatedHttpResource<List<Coupon>, List<Coupon>>() {

            @Override
            protected Observable<NetResponse<List<Coupon>>> createCall() {
        // 107, the MAC-shaped string and "unknown" are fixed literals sent with every query. Only
        // type, activeId, the locale and the PayConstants values vary.
        return RetrofitManager.getInstance().createService(VipApi.class).queryCoupon(type, 107, "8c:ec:4b:7d:50:17", activeId, "unknown",
                                language, country, deviceId,
                                qrSceneId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<CouponCount>> getCouponCount() {
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        final String deviceId = PayConstants.DEVICE_ID;
        final String qrSceneId = PayConstants.PLATFORM_ID;
        return new ValidatedHttpResource<CouponCount, CouponCount>() {
            @Override
            protected Observable<NetResponse<CouponCount>> createCall() {
                // Same fixed arguments as the coupon query, with null in the position where
                // queryCoupons passes activeId.
                return RetrofitManager.getInstance().createService(VipApi.class).queryCouponCount(107, "8c:ec:4b:7d:50:17", null,"unknown",
                                language, country, deviceId,
                                qrSceneId);
            }
        }.asLiveData();
    }

    /**
     * Unlike the other methods, the locale is read inside createCall, so it reflects the
     * moment the observable is built rather than the moment this method was called.
     */
    public LiveData<Resource<VipData>> getProductInfo() {
        return new ValidatedHttpResource<VipData, VipData>() {
            @Override
            protected Observable<NetResponse<VipData>> createCall() {
                // Apart from the first two literals, the arguments are the locale followed by the
                // PayConstants platform id and device id, in that order.
                return RetrofitManager.getInstance().createService(OrderApi.class).obtainProductInfo(
                        "com.gitv.xiaomiertong.vip",
                         "8c:ec:4b:7d:50:17",
                        Locale.getDefault().getLanguage(),
                        Locale.getDefault().getCountry(),
                        PayConstants.PLATFORM_ID,
                        PayConstants.DEVICE_ID);
            }
        }.asLiveData();
    }

    /**
     * Sends the same request as VipPageInfo.refreshVipStatus, but only the caller gets the result.
     * VipPageInfo's cached status, LiveData and preference flags are not updated, and the cache
     * settings stay at the resource's defaults.
     */
    public LiveData<Resource<VipStatus>> getVipStatus() {
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        final String deviceId = PayConstants.DEVICE_ID;
        return new ValidatedHttpResource<VipStatus, VipStatus>() {
            @Override
            protected Observable<NetResponse<VipStatus>> createCall() {
                return RetrofitManager.getInstance().createService(VipApi.class).queryVipStatus(language, country, deviceId);
            }
        }.asLiveData();
    }
}
