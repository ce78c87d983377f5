/*
 * Caches the home settings from the server in an eager singleton and hands them to observers.
 * fetchSetting always calls the service. On success it stores the bean, delivers it, preloads the
 * background image and applies the login switch. On a failed response or error it passes null to
 * the observer and leaves the cache unchanged. loadSetting can answer from the cache instead.
 */
package com.xiaomi.children.settings;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.children.app.App;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.feature.account.Account;

import io.reactivex.schedulers.Schedulers;

public class SettingManager {
    private static final String TAG = "SettingManager";
    private static final SettingManager INSTANCE = new SettingManager();

    @Nullable
    private volatile SettingBean settingBean;
    private volatile boolean initialized;

    private SettingManager() {}

    //单例
    public static SettingManager getInstance() {
        return INSTANCE;
    }

    //缓存分发
    private boolean deliverCached(Observer<SettingBean> observer) {
        // Returns false for a null observer too, so loadSetting then fetches even when a bean is
        // cached.
        if (settingBean != null && observer != null) {
            observer.onChanged(settingBean);
            return true;
        }
        return false;
    }

    //加载背景图
    private void applyBackgroundImage() {
        if (settingBean == null || settingBean.commonSettings == null)
            return;
        Glide.with(App.getApp())
                .load(settingBean.commonSettings.aiBackgroudImageUrl)
                .preload();
    }

    private void applyLoginSwitch(SettingBean bean) {
        if (bean != null) {
            Account.INSTANCE.setRegisterLoginSwitch(bean.registerLoginSwitch);
        }
    }

    public SettingBean getSetting() {
        return settingBean;
    }

    public void fetchSetting(Observer<SettingBean> observer) {
        RetrofitManager.getInstance().createService(SettingService.class)
                .fetchSettingInfo()
                .subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                .subscribe(response -> {
                    if (response.success()) {
                        settingBean = response.getData();
                        deliverCached(observer);
                        applyBackgroundImage();
                        applyLoginSwitch(settingBean);
                    } else {
                        if (observer != null) {
                            observer.onChanged(null);
                        }
                    }
                }, e -> {
                    if (observer != null) {
                        observer.onChanged(null);
                    }
                });
    }

    public void loadSetting(Observer<SettingBean> observer, boolean useCache) {
        // With useCache false, or with no cached bean, a network fetch is made.
        if (useCache) {
            // 如果内存中有缓存，则直接使用
            if (deliverCached(observer)) {
                return;
            }
        }
        fetchSetting(observer);
    }
}
