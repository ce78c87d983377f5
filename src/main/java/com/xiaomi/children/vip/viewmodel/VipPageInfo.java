/*
 * Holds the process-wide VIP membership status in a single lazily created instance that reacts to
 * module lifecycle events. On refresh or sign-in it fetches the status from the server, and on
 * sign-out it clears stored state. A successful fetch replaces the in-memory VipStatus, posts it
 * to a LiveData, passes the two membership states to AppConfig and records local flags in
 * preferences. The getters turn the cached status into -1/0/1 states and return -1 until the first
 * successful fetch. onAppCreate must run first, because sign-out uses the context it stores.
 */
package com.xiaomi.children.vip.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.mi.pay.constant.PayConstants;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.children.module.ModuleLifecycle;
import com.xiaomi.children.vip.api.VipApi;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.livedata.BaseLiveDataKt;
import com.xiaomi.commonlib.jetpack.livedata.Subscriber;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.PreferenceUtil;

import io.reactivex.Observable;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VipPageInfo implements ModuleLifecycle {

    private static final String TAG = "a";
    private Context context;
    /**
     * Serializes a successful fetch's update with onSignOut's clearing, so posting null and
     * posting a new status never interleave.
     */
    private Lock lock = new ReentrantLock();
    private VipStatus vipStatus;
    /**
     * Receives each fetched status, and null on sign-out. It is written with postValue, which may
     * be called from any thread.
     */
    private MutableLiveData<VipStatus> vipStatusLiveData = new MutableLiveData<>();

    public static VipPageInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onSignOut() {
        lock.lock();
        try {
            PreferenceUtil.remove(context, "key_vip_status");
            vipStatusLiveData.postValue(null);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onAppCreate(Application application) {
        this.context = application.getApplicationContext();
    }

    @Override
    public void onRefresh() {
        refreshVipStatus();
    }

    @Override
    public void onSignIn(UserInfo data) {
        refreshVipStatus();
    }


    /**
     * -1：data数据未返回
     * 0：该用户无米兔会员
     * 1：该用户有米兔会员
     */
    public int getMituVipState() {
        if (vipStatus == null) {
            return -1;
        }
        return vipStatus.hasMituVip ? 1 : 0;
    }

    public VipStatus getVipStatus() {
        return vipStatus;
    }

    /**
     * -1：data数据未返回
     * 0：该用户无儿童会员
     * 1：该用户有儿童会员
     */
    /** A member of either kind (child or mitu VIP) as the server last reported it. */
    public boolean isVip() {
        // A -1 state (not yet fetched) counts as not a member, so this returns false before the
        // first successful fetch.
        return getChildVipState() == 1 || getMituVipState() == 1;
    }

    public int getChildVipState() {
        if (vipStatus == null) {
            return -1;
        }
        return vipStatus.hasChildVip ? 1 : 0;
    }

    public boolean hasVipLocally() {
        // Both flags are written only by saveLocalVipFlags, so this answers from preferences
        // without any network result, and either flag being 1 is enough.
        boolean localVip = PreferenceUtil.getInt(AppConfig.getApplication(), "vip_local_key", 0) == 1;
        boolean freeCardVip = PreferenceUtil.getInt(AppConfig.getApplication(), "vip_free_card_key", 0) == 1;
        return localVip || freeCardVip;
    }

    private VipPageInfo() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization guarantees it is created only once.
     */
    private static class InstanceHolder {
        private static final VipPageInfo INSTANCE = new VipPageInfo();
    }

    public void refreshVipStatus() {
        Logger2.debug(TAG, "requestData");
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        final String deviceId = PayConstants.DEVICE_ID;
        ValidatedHttpResource<VipStatus, VipStatus> httpResource = new ValidatedHttpResource<VipStatus, VipStatus>() {
            @Override
            protected Observable<NetResponse<VipStatus>> createCall() {
                return RetrofitManager.getInstance().createService(VipApi.class).queryVipStatus(language, country, deviceId);
            }
        };
        httpResource
                .setLoadCache(false)
                .setSaveCache(false)
                .setForceRefresh(true);
        BaseLiveDataKt.subscribe(httpResource.asLiveData(), new Subscriber<Resource<VipStatus>>() {
            @Override
            public void onChanged(@Nullable Resource<VipStatus> resource) {
                // Null and in-progress resources are ignored. Only success or error ends the
                // subscription.
                if (resource == null) {
                    return;
                }

                // Inside the lock, the field, the LiveData, AppConfig and the preference flags are
                // all updated from the same status before a sign-out can clear them.
                if (resource.isSuccess()) {
                    lock.lock();
                    try {
                        vipStatus = resource.data;
                        vipStatusLiveData.postValue(vipStatus);
                        AppConfig.setVersionCode(getChildVipState());
                        AppConfig.setBuildType(getMituVipState());
                        saveLocalVipFlags(vipStatus);
                    } finally {
                        lock.unlock();
                    }
                    // 收到结果后在主线程取消订阅
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            unsubscribe();
                        }
                    });
                } else if (resource.isError()) {
                    // An error also stops listening, so a failed refresh leaves the previous
                    // vipStatus in place and nothing here retries.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            unsubscribe();
                        }
                    });
                }
            }
        });

    }

    public void saveLocalVipFlags(VipStatus data) {
        // Null input is ignored. This method only ever writes 1, so a false hasChildVip or
        // hasMituVip leaves any earlier stored flag untouched.
        if (data == null) {
            return;
        }
        if (data.hasChildVip) {
            PreferenceUtil.putInt(AppConfig.getApplication(), "vip_local_key", 1);
        }
        if (data.hasMituVip) {
            PreferenceUtil.putInt(AppConfig.getApplication(), "vip_free_card_key", 1);
        }
    }


}
