/*
 * Keeps the app's current VIP status in a lazily created singleton that is registered as an
 * AppModule. init stores the application context, which onSignOut needs to clear the saved
 * key_vip_status preference, so init must run first. onSignIn and onRefresh both call
 * refreshVipStatus. That method requests the status for the device's locale and device id, and on
 * success stores it in the field and posts it to LiveData. It does this under a lock that
 * onSignOut also takes.
 */
package com.xiaomi.children.vip.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.Nullable;

import com.mi.pay.constant.PayConstants;
import com.xiaomi.children.coupon.api.CouponApi;
import com.xiaomi.children.module.AppModule;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.commonlib.http.ApiClient;
import com.xiaomi.commonlib.http.ApiRequest;
import com.xiaomi.commonlib.http.ApiResult;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.livedata.LiveDataKt;
import com.xiaomi.commonlib.livedata.LiveDataObserver;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.PrefsUtils;

import io.reactivex.Observable;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VipStatusRepository implements AppModule {
    private static final String TAG = "a";

    private VipStatus vipStatus;
    private Context context;
    /**
     * Guards vipStatus and the LiveData post so that a sign-out cannot interleave with storing a
     * fresh result.
     */
    private Lock lock = new ReentrantLock();//锁对象
    private MutableLiveData<VipStatus> vipStatusLiveData = new MutableLiveData<>();

    public static VipStatusRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VipStatusRepository() {
    }

    @Override
    public void onSignOut() {
        lock.lock();
        try {
            PrefsUtils.clearPrefs(context, "key_vip_status");
            // postValue lets this run off the main thread; observers then receive null.
            vipStatusLiveData.postValue(null);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void init(Application application) {
        // The application context outlives activities, so holding it in this singleton does not
        // keep a screen alive.
        this.context = application.getApplicationContext();
    }

    @Override
    public void onRefresh() {
        refreshVipStatus();
    }

    @Override
    public void onSignIn(UserInfo loginSettings) {
        refreshVipStatus();
    }

    public VipStatus getVipStatus() {
        return vipStatus;
    }

    public void refreshVipStatus() {
        Logger2.debug(TAG, "requestData");
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        final String deviceId = PayConstants.DEVICE_ID;
        ApiRequest<VipStatus, VipStatus> param = new ApiRequest<VipStatus, VipStatus>() {
            @Override
            protected Observable<NetResponse<VipStatus>> createCall() {
                return ApiClient.getInstance().create(CouponApi.class).queryVipStatus(language, country, deviceId);
            }
        };
        // The request runs silently with no loading indicator, with retry and caching turned on.
        LiveData<ApiResult<VipStatus>> live = param.setShowLoading(false).setSilent(true).setRetry(true).setCacheEnabled(true).asLiveData();
        // subscribeForever observes without a lifecycle owner, so each emission of this request
        // reaches the callback.
        LiveDataKt.subscribeForever(live, new LiveDataObserver<ApiResult<VipStatus>>() {
            @Override
            public void onChanged(@Nullable ApiResult<VipStatus> response) {
                // Null emissions are ignored, and results that report neither success nor failure
                // change nothing.
                if (response == null) return;
                if (response.isSuccess()) {
                    // 缓存会员状态
                    lock.lock();//获取锁
                    try {
                        vipStatus = response.data;
                        vipStatusLiveData.postValue(vipStatus);
                    } finally {
                        lock.unlock();//释放锁
                    }
                    onSignOut();
                } else if (response.isFailed()) {
                    onSignOut();
                }
            }
        });
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once, with thread safety coming from JVM class initialization.
     */
    private static class SingletonHolder {
        private static final VipStatusRepository INSTANCE = new VipStatusRepository();
    }
}
