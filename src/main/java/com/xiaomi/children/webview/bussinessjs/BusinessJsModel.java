package com.xiaomi.children.webview.bussinessjs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseapp.base.BaseAppInfo;
import com.lanmera.baseutil.PhoneUtil;
import com.lanmera.baseutil.NetworkUtils;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.xlog.XLogger;
import com.lanmera.xwebview.IWebView;
import com.lanmera.xwebview.IJsConfig;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.ui.ZoneCodeUtil;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.upgrade.UpdateChecker;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.h5bridge.miwebview.jsinterface.CommonJsModule;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.netmanager.http.util.BusinessResponseParser;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessJsModel<T extends IWebView, L extends IJsConfig> extends CommonJsModule<T, L> {
    private static final String TAG = "JSINFO";
    private String mPackName;
    private int mVersionCode;
    private String mVersionName;
    private String mCountry;
    private String mLanguage;
    private String deviceId;
    private String deviceId2;
    private Observer<AccountEvent.SignIn> signInobserver;
    private FragmentActivity mActivity;

    public BusinessJsModel() {
    }

    public BusinessJsModel(T iWebView, L bussinessJsConfig, FragmentActivity activity) {
        super(iWebView, bussinessJsConfig);
        mActivity = activity;
    }

    public void init() {
        Context context = App.getApp();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
            mVersionName = packageInfo.versionName;
            mPackName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Locale locale = Locale.getDefault();
        mCountry = locale.getCountry();
        mLanguage = locale.getLanguage();
        if (TextUtils.isEmpty(mCountry)) {
            mCountry = "";
        }

        if (TextUtils.isEmpty(mLanguage)) {
            mLanguage = "";
        }
        deviceId = StringUtils.encode(PhoneUtil.getDeviceId(context, 0));
        deviceId2 = StringUtils.encode(PhoneUtil.getDeviceId(context, 1));
    }

    @Override
    protected Map<String, String> initAppParams() {
        if (TextUtils.isEmpty(mPackName)) {
            init();
        }
        Context context = App.getApp();
        Map<String, String> params = new HashMap<>();
        String token = Account.INSTANCE.getApiToken();
        params.put(ParamsBuilder.DEVICE_ID, PhoneUtil.getDeviceId(context, 0));
        params.put(ParamsBuilder.DEVICE_ID2, PhoneUtil.getDeviceId(context, 1));

        params.put(ParamsBuilder.BAG, context.getPackageName());
        params.put(ParamsBuilder.D_CHANNEL, BaseAppInfo.getDChannel());
        params.put(ParamsBuilder.CHANNEL, "null");
        params.put(ParamsBuilder.SYSTEM_VERSION, Build.VERSION.RELEASE);
        params.put(ParamsBuilder.ABTESTID, DeviceIdManager.getOaid());
        params.put(ParamsBuilder.LANGUAGE, mLanguage);
        params.put(ParamsBuilder.REGION, mCountry);
        params.put(ParamsBuilder.NETWORK, NetworkUtils.getNetworkType(context));
        params.put("package", mPackName);

        params.put("APP-VERSION-CODE", String.valueOf(mVersionCode));
        params.put("APP-VERSION", mVersionName);
        params.put("X-Locale-Country", mCountry);
        params.put("X-Locale-Lang", mLanguage);
        params.put("CHANNEL", AppConfig.getChannel());
        params.put("NETWORK", NetworkUtils.getNetworkType(context));
        params.put("OS", "android");
        params.put("OS-VERSION-CODE", Build.VERSION.RELEASE);
        params.put("OS-VERSION", String.valueOf(Build.VERSION.SDK_INT));
        params.put("platform", RefStore.getPlatform(AppConfig.getApplication()));
        params.put("model", PhoneUtil.getModel());
        params.put("mfrs", PhoneUtil.getManufacturer());
        params.put("OAID", DeviceIdManager.getOaid());
        params.put("VAID", DeviceIdManager.getVaid());
        params.put("instanceId", "");
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        params.put("ptf", String.valueOf(ZoneCodeUtil.getZoneCode()));
        params.put("clientTime", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public void trackDiy(String trackName, String params) {
        Logger2.info(TAG, "trackDiy  param:" + params);
        if (TextUtils.isEmpty(params) && TextUtils.isEmpty(params)) {
            return;
        }
        try {
            TrackEventBuilder trackEventBuilder = new TrackEventBuilder();
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.optString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                trackEventBuilder.putString(key, value);
            }
            TrackController.INSTANCE.trackEvent(trackName, trackEventBuilder.getParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public void reloadChildCard() {
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public void upgradeApp() {
        new UpdateChecker(mActivity).check();
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public boolean isLogin() {
        return false;
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public void gotoLogin(final String callbackId) {
        final Map<String, String> params = new HashMap<>(1);
        if (Account.INSTANCE.isLogin()) {
            params.put("status", "1");
            mJsInvoker.invokeCallback(callbackId, "0", params);
            return;
        }
        Account.INSTANCE.login();
        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(signInobserver = new Observer<AccountEvent.SignIn>() {

            @Override
            public void onChanged(AccountEvent.SignIn signIn) {
                if (signIn == null) {
                    return;
                }
                if (signIn.getStatus() == 3) {
                    if (Account.INSTANCE.isLogin()) {
                        params.put("status", "1");
                        mJsInvoker.invokeCallback(callbackId, "0", params);
                    } else {
                        params.put("status", "0");
                        mJsInvoker.invokeCallback(callbackId, "0", params);
                    }
                    LiveEventBus.get(AccountEvent.SignIn.class).removeObserver(signInobserver);
                }
            }
        });
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public void forwardMircastSetting() {
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public void recordMircastShowConfig(boolean isNotShow) {
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public String signParams(String originalString) {
        XLogger.logWarnTagged("Alduin", originalString);
        return generateReturnToH5Json("signature", BusinessResponseParser.sign(originalString));
    }

    @Override
    @com.lanmera.jsbridge.JsMethod
    public void toView(String route) {
        Router router = Router.getInstance().newBuilder(route);
        router.navigate();
    }
}
