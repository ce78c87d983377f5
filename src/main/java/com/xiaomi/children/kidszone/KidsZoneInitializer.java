/*
 * Runs one-time startup work from an activity context, unless a home activity is already alive. It
 * syncs the account, sets up device IDs and tracking, and watches the device level from the home
 * model. It then prefetches settings and refreshes VIP status when signed in. The context given to
 * init is cast to AppCompatActivity, FragmentActivity and LifecycleOwner, so it must be all three.
 * closeTransitionActivity separately finishes a live transition screen found through the activity
 * monitor.
 */
package com.xiaomi.children.kidszone;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.children.account.LogicAccountManager;
import com.xiaomi.children.app.App;
import com.xiaomi.children.home.HomeActivity;
import com.xiaomi.children.home.HomeModel;
import com.xiaomi.children.home.beans.CmsDeviceInfoBean;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.commonlib.statistic.AnalyticsConfig;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.ActivityNullException;
import com.xiaomi.feature.account.proxy.SilentSsoSignProxy;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.onetrack.OneTrackStatistic;
import com.xiaomi.statistic.tiamat.TiamatTracker;

import java.lang.ref.WeakReference;
import java.util.List;

public class KidsZoneInitializer {
    /**
     * Process-wide flag. It is set before any step runs and is never reset, so a later init call
     * is skipped even if an earlier step threw.
     */
    private static boolean initialized;

    /**
     * Asks the silent SSO proxy for the system account. In the callback, the account manager gets
     * that account when the proxy reports system use, and the proxy's own account otherwise.
     */
    public static void syncAccount(AppCompatActivity activity) {
        SilentSsoSignProxy proxy = new SilentSsoSignProxy<AppCompatActivity>(activity, AppConfig.getApiKey()) {
            @Override
            public void onAccount(@Nullable Account account) {
                if (isUseSystem()) {
                    LogicAccountManager.getInstance().setAccount(account);
                } else {
                    LogicAccountManager.getInstance().setAccount(getXiaomiAccount());
                }
            }
        };
        proxy.getSystemAccount();
    }

    public static void init(Context context) {
        // When a home activity is already tracked, nothing here runs and the flag stays unset.
        if (isHomeRunning()) {
            return;
        }

        if (initialized) {
            return;
        }

        initialized = true;

        //同步账号
        syncAccount((AppCompatActivity) context);
        //初始化统计
        initCommonLib(context);
        initStatistic();

        // Uses the same activity as ViewModel store and lifecycle owner, so the observation ends
        // when that activity is destroyed.
        observeDeviceLevel(context);

        //预获取settings
        prefetchSettings();
        //更新vip
        refreshVipIfLoggedIn();
    }

    public static void initCommonLib(Context context) {
        DeviceIdManager.getInstance().init(context);
    }

    private static void initStatistic() {
        AnalyticsConfig.Builder builder = new AnalyticsConfig.Builder();
        builder.setDebug(false);
        builder.setAppId("https://track.example/api/track/data");
        TiamatTracker.INSTANCE.applyConfiguration(builder.build());
        // Registers both tracker backends with the controller after Tiamat has received its
        // configuration.
        TrackController.INSTANCE.init(App.getApp(), OneTrackStatistic.getInstance(),
                TiamatTracker.INSTANCE);
    }

    private static boolean isHomeRunning() {
        // A monitor exception is logged and treated as no home running.
        try {
            Activity homeActivity = ActivityMonitor.getInstance().findActivity(HomeActivity.class);
            if (homeActivity != null) {
                return true;
            }
        } catch (ActivityNullException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void observeDeviceLevel(Context context) {
        HomeModel homeModel = ViewModelProviders.of((FragmentActivity) context).get(HomeModel.class);
        homeModel.getCmsDevice().observe((LifecycleOwner) context, (cmsDeviceResource -> {
            // Null, failed or empty results keep the previously stored level; only a successful
            // response with data overwrites it.
            if (cmsDeviceResource == null)   return;
            if (!cmsDeviceResource.isSuccess() || cmsDeviceResource.data == null) return;

            CmsDeviceInfoBean deviceInfoBean = cmsDeviceResource.data;
            PrefsUtil.putInt(App.getApp(), "api_param_level", deviceInfoBean.level);
        }));
    }

    private static void refreshVipIfLoggedIn() {
        if (com.xiaomi.feature.account.Account.INSTANCE.isLogin()) {
            VipPageInfo.getInstance().refreshVipStatus();
        }
    }

    public static void closeTransitionActivity() {
        // Walks tracked activities in list order, skipping cleared references and ones already
        // finishing or destroyed. It finishes only the first live one whose class name matches the
        // transition screen, then stops.
        List<WeakReference<Activity>> activities = ActivityMonitor.getInstance().getActivities();
        for (WeakReference<Activity> activity : activities) {
            if (activity == null )                                                                                continue;
            if (activity.get() == null)                                                                           continue;
            if (activity.get().isFinishing() || activity.get().isDestroyed())                                     continue;
            if (!activity.get().getClass().getName().equals("com.xiaomi.children.kidszone.TransitionActivity"))   continue;

            activity.get().finish();
            break;
        }
    }

    private static void prefetchSettings() {
        // The callback ignores the result. The fetch matters for its side effects: caching the
        // bean, preloading the background image and applying the login switch.
        SettingManager.getInstance().fetchSetting(settingBean -> {
            // do nothing
        });
    }
}
