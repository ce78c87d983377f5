/*
 * Exposes app functions to web pages shown in the app's WebView, on top of CommonJsModule. Page
 * script calls the @JsMethod methods to report custom tracking events, sign strings, start login,
 * check for upgrades and open in-app routes. initAppParams gathers device, app, locale, account
 * and network values into one string map, calling init first to cache package and locale data.
 * gotoLogin answers the page later through invokeCallback with the page's callback id, while
 * signParams returns its result directly.
 */
package com.xiaomi.children.webview.bussinessjs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseapp.base.AppInfo;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.xlog.XLogger;
import com.lanmera.xwebview.JsCallback;
import com.lanmera.xwebview.ParamsBuilder;
import com.lanmera.xwebview.UrlLoader;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.ui.ZoneCodeUtil;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.upgrade.UpgradeHelper;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule;
import com.xiaomi.businesslib.request.transform.HeaderTransformer;
import com.xiaomi.businesslib.request.transform.TimestampSignTransformer;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import js.bridge.annotation.JsMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameters let the module work with any JsCallback page target and UrlLoader config,
 * both handed to CommonJsModule.
 */
public class BusinessJsModel<T extends JsCallback, L extends UrlLoader> extends CommonJsModule<T, L> {
    private static final String TAG = "JSINFO";
    /**
     * Package and locale values filled by init. An empty mPackName is what makes initAppParams run
     * init.
     */
    private String mPackName;
    private int mVersionCode;
    private String mVersionName;
    private String mCountry;
    private String mLanguage;
    private String deviceId;
    private String deviceId2;
    /**
     * Holds the sign-in observer most recently registered by gotoLogin.
     */
    private Observer<AccountEvent.SignIn> signInobserver;
    /**
     * Host activity, used only for the upgrade check.
     */
    private FragmentActivity mActivity;

    public BusinessJsModel() {
    }

    public BusinessJsModel(T iWebView, L bussinessJsConfig, FragmentActivity activity) {
        super(iWebView, bussinessJsConfig);
        mActivity = activity;
    }

    /**
     * Caches the package version, package name, locale and per-slot encoded device ids from the
     * application context. If the package lookup fails, the exception is printed and the version
     * fields keep their defaults of null and 0.
     */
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
        // TextUtils.isEmpty is also true for null, so a null country becomes an empty string here.
        if (TextUtils.isEmpty(mCountry)) {
            mCountry = "";
        }

        if (TextUtils.isEmpty(mLanguage)) {
            mLanguage = "";
        }
        deviceId = DeviceInfo.getEncodedImeiForSlot(context, 0);
        deviceId2 = DeviceInfo.getEncodedImeiForSlot(context, 1);
    }

    @Override
    protected Map<String, String> initAppParams() {
        // mPackName acts as the marker that init has run. If the package lookup failed it stays
        // null, so init runs again on every call.
        if (TextUtils.isEmpty(mPackName)) {
            init();
        }
        Context context = App.getApp();
        Map<String, String> params = new HashMap<>();
        String token = Account.INSTANCE.getApiToken();
        // The KEY_ constants come from the imported xwebview ParamsBuilder, which shadows this
        // package's class of the same name.
        params.put(ParamsBuilder.KEY_DEVICE_ID, DeviceInfo.getImeiForSlot(context, 0));
        params.put(ParamsBuilder.KEY_DEVICE_ID2, DeviceInfo.getImeiForSlot(context, 1));

        params.put(ParamsBuilder.KEY_BAG, context.getPackageName());
        params.put(ParamsBuilder.KEY_D_CHANNEL, AppInfo.getChannel());
        params.put(ParamsBuilder.KEY_CHANNEL, "null");
        params.put(ParamsBuilder.KEY_SYSTEM_VERSION, Build.VERSION.RELEASE);
        params.put(ParamsBuilder.KEY_ABTEST_ID, DeviceIdManager.getOaid());
        params.put(ParamsBuilder.KEY_LANGUAGE, mLanguage);
        params.put(ParamsBuilder.KEY_REGION, mCountry);
        params.put(ParamsBuilder.KEY_NETWORK, String.valueOf(CrashInitializer.getNetworkType(context)));
        params.put("package", mPackName);

        // The map holds only strings, so numbers are stored as decimal text; for example, version
        // code 1203 becomes "1203".
        params.put("APP-VERSION-CODE", String.valueOf(mVersionCode));
        params.put("APP-VERSION", mVersionName);
        params.put("X-Locale-Country", mCountry);
        params.put("X-Locale-Lang", mLanguage);
        params.put("CHANNEL", AppConfig.getChannel());
        params.put("NETWORK", String.valueOf(CrashInitializer.getNetworkType(context)));
        params.put("OS", "android");
        params.put("OS-VERSION-CODE", Build.VERSION.RELEASE);
        params.put("OS-VERSION", String.valueOf(Build.VERSION.SDK_INT));
        params.put("platform", HeaderTransformer.getPlatform());
        params.put("model", DeviceInfo.getModel());
        params.put("mfrs", DeviceInfo.getManufacturer());
        params.put("OAID", DeviceIdManager.getOaid());
        params.put("VAID", DeviceIdManager.getVaid());
        params.put("instanceId", "");
        // A missing token is sent as an empty string rather than null.
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        params.put("ptf", String.valueOf(ZoneCodeUtil.getZoneCode()));
        // Stamped on each call, so each map reflects the moment it was built.
        params.put("clientTime", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    @Override
    @JsMethod
    public void trackDiy(String trackName, String params) {
        Logger2.info(TAG, "trackDiy  param:" + params);
        // Nothing is tracked when either the event name or the JSON text is null or empty.
        if (TextUtils.isEmpty(trackName) || TextUtils.isEmpty(params)) {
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
                // optString turns non-string values into text. For example, {"a":1,"b":""} tracks
                // a="1" and drops b because its value is empty.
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
    @JsMethod
    public void reloadChildCard() {
    }

    @JsMethod
    public void upgradeApp() {
        // The upgrade check runs against the activity passed to the three-argument constructor.
        new UpgradeHelper(mActivity).checkUpgrade();
    }

    @Override
    @JsMethod
    public boolean isLogin() {
        return false;
    }

    @Override
    @JsMethod
    public void gotoLogin(final String callbackId) {
        // One map serves every path. The observer's put overwrites "status", so only the latest
        // value is sent back.
        final Map<String, String> params = new HashMap<>(1);
        // If the user is already signed in, the method answers at once with status "1" and does
        // not start login.
        if (Account.INSTANCE.isLogin()) {
            params.put("status", "1");
            invokeCallback(callbackId, "0", params);
            return;
        }
        Account.INSTANCE.login();
        // observeForever is not tied to a lifecycle, so the observer stays registered until it
        // removes itself on a status-3 event.
        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(signInobserver = new Observer<AccountEvent.SignIn>() {

            @Override
            public void onChanged(AccountEvent.SignIn signIn) {
                if (signIn == null) {
                    return;
                }
                // Only status 3 ends the wait; other statuses leave the observer in place. The
                // outcome is read from Account: status "1" when signed in, "0" otherwise.
                if (signIn.getStatus() == 3) {
                    if (Account.INSTANCE.isLogin()) {
                        params.put("status", "1");
                        invokeCallback(callbackId, "0", params);
                    } else {
                        params.put("status", "0");
                        invokeCallback(callbackId, "0", params);
                    }
                    // Here this is the anonymous observer, so only the observer registered by this
                    // call is removed.
                    LiveEventBus.get(AccountEvent.SignIn.class).removeObserver(this);
                }
            }
        });
    }

    @Override
    @JsMethod
    public void forwardMircastSetting() {
    }

    @Override
    @JsMethod
    public void recordMircastShowConfig(boolean isNotShow) {
    }

    @Override
    @JsMethod
    public String signParams(String originalString) {
        XLogger.logWarnTagged("Alduin", originalString);
        // Wraps the signature from TimestampSignTransformer.sign under the key "signature" through
        // generateReturnToH5Json.
        return generateReturnToH5Json("signature", TimestampSignTransformer.sign(originalString));
    }

    @JsMethod
    public void toView(String route) {
        // The route string goes straight to Router as the navigation target, with no extra
        // options.
        Router.getInstance().newBuilder(route).navigate();
    }
}
