package com.xiaomi.businesslib.request.transform;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.device.DeviceUtils;
import com.xiaomi.businesslib.app.AppEnvironment;
import com.xiaomi.businesslib.instance.OneTrackClient;
import com.xiaomi.commonlib.stats.IdentifierManager;
import com.xiaomi.onetrack.OnMainThreadException;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.h0;

public class HeaderTransformer extends AppInfoTransformer {
    private static String platform;
    /**
     * OS values are read once, at class load.
     */
    private static final String osVersionName;
    private static final String osSdkVersion;
    static {
        osVersionName = getOsRelease();
        osSdkVersion = getSdkVersion();
    }

    private String imei1, imei2, language, country, fallback = "";
    private volatile String token;
    private Lock tokenLock = new ReentrantLock();
    private Context context;

    public HeaderTransformer(Context context) {
        super(context);
        this.context = context;
        Locale locale = Locale.getDefault();
        country = locale.getCountry();
        language = locale.getLanguage();

        // isEmpty also covers null, so these headers are never null.
        if (TextUtils.isEmpty(country)) {
            country = "";
        }

        if (TextUtils.isEmpty(language)) {
            language = "";
        }

        imei1 = StringUtils.nonBlankOrNull(DeviceInfo.getEncodedImeiForSlot(this.context, 0));
        imei2 = StringUtils.nonBlankOrNull(DeviceInfo.getEncodedImeiForSlot(this.context, 1));
    }

    /**
     * Headers are rebuilt for each request, so token, network and clientTime reflect the moment of
     * transform. A null sn or an empty token is sent as an empty string.
     */
    private h0 addHeaders(h0 request) {
        String access = getToken();
        String key = access;

        String sn = com.xiaomi.library.thread.DeviceUtils.getSerialNumber();
        h0.a_2 builder = request.h()
            .h("package", packageName)
            .h("APP-VERSION-CODE", "" + versionCode)
            .h("APP-VERSION", "" + versionName)
            .h("X-Locale-Country", country)
            .h("X-Locale-Lang", language)
            .h("CHANNEL", AppEnvironment.getChannel())
            .h("NETWORK", CrashInitializer.getNetworkType(context))
            .h("OS", "android")
            .h("OS-VERSION-NAME", osVersionName)
            .h("OS-VERSION", osSdkVersion)
            .h("platform", getPlatform())
            .h("ANDROID-ID", DeviceUtils.getAndroidId(AppContext.getContext()))
            .h("model", DeviceInfo.getModel())
            .h("mfrs", DeviceInfo.getVendor())
            .h("sn", sn == null ? "" : sn)
            .h("OAID", IdentifierManager.getOaid())
            .h("VAID", IdentifierManager.getVaid())
            .h("token", TextUtils.isEmpty(key) ? "" : key)
            .h("ptf", ChildrenInfoTransformer.getPtf())
            .h("clientTime", "" + System.currentTimeMillis());

        // getInstanceId throws on the main thread. In that case instanceId is omitted and the
        // request still goes out.
        try {
            String instanceId = OneTrackClient.getInstanceId();
            builder.a("instanceId", instanceId);
        } catch (OnMainThreadException e) {
            e.printStackTrace();
        }

        return builder.b();
    }

    /**
     * Cached for the process after the first call.
     */
    public static String getPlatform() {
        if (platform == null) {
            platform = com.xiaomi.library.thread.DeviceUtils.isLargeScreen(AppEnvironment.getApplication())
                ? "AndroidPad" : "Android";
        }
        return platform;
    }

    private static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    private static String getSdkVersion() {
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * Reads under the same lock that setToken writes under.
     */
    private String getToken() {
        tokenLock.lock();
        try {
            return this.token;
        } finally {
            tokenLock.unlock();
        }
    }

    @Override
    public h0 transform(h0 request) {
        return addHeaders(request);
    }

    /**
     * Applies to requests transformed after this call.
     */
    public void setToken(String token) {
        tokenLock.lock();
        try {
            this.token = token;
        } finally {
            tokenLock.unlock();
        }
    }
}
