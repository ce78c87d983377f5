/*
 * Stamps each outgoing request with app, device, locale, network, identity and token headers. OS
 * values are read once per class load, locale once in the constructor, and platform on first use.
 * Token, network type, advertising identifiers and client time are read again for every request.
 * setToken and getToken share a lock, so a token set on another thread is seen whole by later
 * requests.
 */
package com.xiaomi.businesslib.request.transform;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.device.DeviceUtils;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.commonlib.stats.IdentifierManager;
import com.xiaomi.statistic.TrackController;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Request;

public class HeaderTransformer extends AppInfoTransformer {
    private static String platform;
    /**
     * OS release and SDK level are fixed for the process, so the static block reads them once.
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

        // OkHttp rejects null header values, so null or empty locale parts are replaced with "".
        if (TextUtils.isEmpty(country)) {
            country = "";
        }

        if (TextUtils.isEmpty(language)) {
            language = "";
        }

        imei1 = StringUtils.nonBlankOrNull(DeviceInfo.getEncodedImeiForSlot(this.context, 0));
        imei2 = StringUtils.nonBlankOrNull(DeviceInfo.getEncodedImeiForSlot(this.context, 1));
    }

    private Request addHeaders(Request request) {
        String access = getToken();
        // A missing token is sent as an empty token header, not omitted.
        String key = access;

        String sn = com.xiaomi.library.thread.DeviceUtils.getSerialNumber();
        // header() removes any existing value with the same name before adding, so headers already
        // on the request are overwritten rather than duplicated.
        Request.Builder builder = request.newBuilder()
            .header("package", packageName)
            .header("APP-VERSION-CODE", "" + versionCode)
            .header("APP-VERSION", "" + versionName)
            .header("X-Locale-Country", country)
            .header("X-Locale-Lang", language)
            .header("CHANNEL", AppConfig.getChannel())
            .header("NETWORK", String.valueOf(CrashInitializer.getNetworkType(context)))
            .header("OS", "android")
            .header("OS-VERSION-NAME", osVersionName)
            .header("OS-VERSION", osSdkVersion)
            .header("platform", getPlatform())
            .header("ANDROID-ID", DeviceUtils.getAndroidId(AppContext.getContext()))
            .header("model", DeviceInfo.getModel())
            .header("mfrs", DeviceInfo.getVendor())
            .header("sn", sn == null ? "" : sn)
            .header("OAID", IdentifierManager.getOaid())
            .header("VAID", IdentifierManager.getVaid())
            .header("token", TextUtils.isEmpty(key) ? "" : key)
            .header("ptf", ChildrenInfoTransformer.getPtf())
            .header("clientTime", "" + System.currentTimeMillis());

        // The OneTrack instance id; "" before statistics start, or on the main thread.
        builder.addHeader("instanceId", TrackController.INSTANCE.getSourceId());

        return builder.build();
    }

    public static String getPlatform() {
        // Cached on the first call; large-screen devices report AndroidPad, others Android.
        if (platform == null) {
            platform = com.xiaomi.library.thread.DeviceUtils.isLargeScreen(AppConfig.getApplication())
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

    private String getToken() {
        // Reads and writes of token take the same lock, so get and set are ordered with each
        // other.
        tokenLock.lock();
        try {
            return this.token;
        } finally {
            tokenLock.unlock();
        }
    }

    @Override
    public Request transform(Request request) {
        // Only headers change; URL and body are left as they are.
        return addHeaders(request);
    }

    /**
     * A null or empty token makes later requests send an empty token header.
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
