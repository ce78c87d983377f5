/*
 * Process-wide singleton that fetches the home settings once and caches them. requestSetting first
 * hands any cached value straight to the observer. Otherwise it starts one network request on the
 * worker executor and delivers the outcome on the main executor. The volatile setting and loading
 * fields are shared by callers and the callback.
 */
package com.xiaomi.children.setting;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.lanmera.baseutil.ThreadUtils;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.commonlib.http.ApiClient;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.schedulers.Schedulers;

/**
 * 全局的配置信息
 */
public class SettingManager {
    private static final String TAG = "SettingManager";
    private static final SettingManager INSTANCE = new SettingManager();
    @Nullable
    private volatile SettingBean setting;

    private volatile boolean loading;

    private SettingManager() {

    }

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Notifies only when both the cached setting and the observer are non-null, and returns
     * whether it did.
     */
    private boolean deliverCached(Observer<SettingBean> observer) {
        if (setting != null && observer != null) {
            observer.onChanged(setting);
            return true;
        }
        return false;
    }

    public SettingBean getSetting() {
        return setting;
    }

    public void requestSetting(Observer<SettingBean> observer) {
        if (deliverCached(observer)) {
            return;
        }

        // While a request is in flight, a further call that finds no cached value returns without
        // starting another request and without notifying its observer.
        if (!loading) {
            loading = true;
            ApiClient.getInstance()
                    .create(SettingApi.class)
                    .fetchSettingInfo()
                    .subscribeOn(Schedulers.from(ThreadUtils.getWorkExecutor()))
                    .observeOn(Schedulers.from(ThreadUtils.getMainExecutor()))
                    .subscribe(result -> {
                        // After success the data is cached; deliverCached notifies only if the
                        // returned data is non-null. A failed response gives the observer null.
                        if (result.success()) {
                            this.setting = result.getData();
                            deliverCached(observer);
                        } else {
                            if (observer != null) {
                                observer.onChanged(null);
                            }
                        }
                        loading = false;
                    }, throwable -> {
                        // On error the flag is cleared before notifying, so a later requestSetting
                        // call can retry.
                        loading = false;
                        if (observer != null) {
                            observer.onChanged(null);
                        }
                    });
        }
    }
}
