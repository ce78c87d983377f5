/*
 * Keeps process-wide statistic state in static fields and assembles the JSON bodies sent for
 * uploads. init or initWithConfig must run first, because the helpers that read config dereference
 * it. getBaseRequest builds the request object with app, device and carrier data. buildRequestJson
 * then stamps user info onto that object and appends the first event from each stored event
 * message. Listeners queued by addListener are uploaded and dropped each time setCacheEnabled
 * runs.
 */
package com.xiaomi.commonlib.stats;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.statistic.StatEvent;
import com.lanmera.statistic.StatManager;
import com.xiaomi.commonlib.statistic.event.BaseStatisticEvent;
import com.xiaomi.commonlib.statistic.upload.StatisticUploader;
import com.xiaomi.library.thread.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper that builds statistic request payloads and holds the statistic configuration.
 *
 */
public class StatHelper {

    private static final String VERSION = "version";
    private static final String BAG = "bag";
    private static final String MODEL = "model";

    // request related
    public static final String DEVICE = "device";
    public static final String AB_TEST = "ab_test";
    public static final String MI_DID = "mi_did";
    public static final String TV_DEVICEID = "tv_deviceid";
    public static final String MF = "mf";
    public static final String TV_PTF = "tv_ptf";
    public static final String OS = "os";
    public static final String SYSTEM = "system";
    public static final String CARRIER = "carrier";

    // event related
    public static final String PRIMARY_KEY = "primary_key";
    public static final String EXT = "ext";
    public static final String ACCT_TYPE = "acct_type";
    public static final String CATEGORY = "category";
    public static final String PAGE = "page";
    public static final String TYPE = "type";
    public static final String E_PARAM = "e_param";
    public static final String ITEM_PARAM = "item_param";

    public static final String NETWORK = "network";
    public static final String IP = "ip";
    public static final String VISIT_TIME = "visittime";
    public static final String EVENT = "event";

    private static Application application;

    private static StatConfig config;

    public static String pageKey = "page";

    public static String itemIdKey = "item_id";

    public static String itemNameKey = "item_name";

    public static String itemTypeKey = "item_type";

    public static String sectionKey = "section";

    public static String subsectionKey = "subsection";

    public static String posKey = "pos";

    public static String contentIdKey = "content_id";

    public static Map<String, String> extraParams;


    public static String isH5 = "ish5";

    public static String pathKey = "path";

    public static String extKey = "ext";

    private static final String APP_ID_KEY = "appid";

    public static final String USER_ID = "user_id";

    private static final String CHANNEL = "channel";

    private static final String NO_USER_ID = "-1";

    private static final String OS_VERSION = "os_version";


    public static final String EVENTS_KEY = "events";

    private static final String REQUEST_KEY = "request";

    /**
     * Created on the first addListener call and set back to null by flushAndClear.
     */
    private static List<BaseStatisticEvent> listeners;

    private static boolean tracking;

    /**
     * The value -1 marks a visitor, and fillUserInfo derives acct_type from it.
     */
    private static String userId = NO_USER_ID;

    private static String sessionId = "";

    private static ExecutorService executor;

    /**
     * Cached wrapped request, assigned only while cacheEnabled is true.
     */
    private static JsonObject baseRequest;

    private static boolean cacheEnabled;

    /**
     * Becomes true on the first setCacheEnabled call, whatever value that call receives.
     */
    private static boolean configured;

    private StatHelper() {
        // do nothing
    }

    public static synchronized void setTracking(boolean tracking) {
        StatHelper.tracking = tracking;
    }

    public static void setUserId(String sUserId) {
        userId = sUserId;
    }

    public static void setSessionId(String sSessionId) {
        sessionId = sSessionId;
    }

    public static synchronized void addListener(BaseStatisticEvent listener) {
        if (listeners == null) {
            listeners = new ArrayList<>(8);
        }
        listeners.add(listener);
    }

    /**
     * Writes into the request member of the given object; if that member is absent, nothing
     * changes. With the default user id -1, acct_type is visitor and any other id gives personal.
     * An empty vendor is reported as DEFAULT.
     */
    public static synchronized void fillUserInfo(Context context, JsonObject jsonObject) {
        JsonObject request = jsonObject.getAsJsonObject(REQUEST_KEY);
        if (request != null) {
            request.addProperty(USER_ID, userId);
            request.addProperty(ACCT_TYPE, NO_USER_ID.equals(userId) ? "visitor" : "personal");
            String vendor = DeviceInfo.getVendor();
            request.addProperty(MF, TextUtils.isEmpty(vendor) ? "DEFAULT": vendor);
        }
    }

    private static String getAppId() {
        return config.getAppId();
    }

    public static Application getApplication() {
        return application;
    }


    private static String getCarrier(Context context) {
        String carrier = "";
        // Maps the subscriber ID prefix to one of three fixed carrier labels. Any other prefix, a
        // null or empty ID, or an exception thrown while reading the ID leaves the result as an
        // empty string.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String subscriberId = manager.getSubscriberId();
            if (null != subscriberId && !subscriberId.equals("")) {
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                    carrier = "中国移动";
                } else if (subscriberId.startsWith("46001")) {
                    carrier = "中国联通";
                } else if (subscriberId.startsWith("46003")) {
                    carrier = "中国电信";
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return carrier;
    }

    private static String getNetworkType() {
        return config.getNetworkType();
    }


    public static StatConfig getConfig() {
        return config;
    }

    private static String getChannel(@NonNull Context context) {
        // A non-empty configured channel wins; otherwise the encoded IMEI of slot 0 is returned.
        String channel = config.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return DeviceInfo.getEncodedImeiForSlot(context, 0);
    }

    private static String getDeviceId(@NonNull Context context) {
        // A non-empty configured device id wins; otherwise the encoded IMEI of slot 1 is returned.
        String deviceId = config.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return DeviceInfo.getEncodedImeiForSlot(context, 1);
    }

    private static String buildDeviceInfo(Context context) {
        // Joins seven values with semicolons in a fixed order. The last two stay empty strings
        // until IdentifierManager's callback has delivered them.
        return DeviceInfo.getEncodedImeiForSlot(context, 0)
                + ";" + DeviceInfo.getEncodedImeiForSlot(context, 1)
                + ";" + DeviceUtils.getHashedMacAddress(context)
                + ";" + com.lanmera.baseutil.device.DeviceUtils.getAndroidId(context)
                + ";" + com.lanmera.baseutil.crypto.DigestUtil.md5String(DeviceUtils.getSerialNumber())
                + ";" + IdentifierManager.getOaid()
                + ";" + IdentifierManager.getVaid();
    }

    public static ExecutorService getExecutor() {
        return executor;
    }


    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return config.getOsName();
    }

    @NonNull
    public static synchronized JsonObject getBaseRequest(@NonNull Context context) {
        // Without caching, every call builds and returns a new object. Once cacheEnabled is true,
        // the first object built is stored and later calls return that same instance, so callers
        // that modify it also modify the cache.
        if (baseRequest == null) {
            JsonObject request = new JsonObject();
            request.addProperty(APP_ID_KEY, getAppId());
            request.addProperty(MODEL, DeviceInfo.getModel());
            // The version field carries the config's extra info.
            request.addProperty(VERSION, getExtraInfo());
            request.addProperty(BAG, context.getPackageName());
            request.addProperty(OS_VERSION, getOsVersion());
            // An empty channel is sent as the literal text null.
            request.addProperty(CHANNEL, TextUtils.isEmpty(com.lanmera.baseapp.base.AppInfo.getChannel()) ? "null"
                    : com.lanmera.baseapp.base.AppInfo.getChannel());
            request.addProperty(DEVICE, buildDeviceInfo(context));
            request.addProperty(OS, "ANDROID");
            request.addProperty(CARRIER, getCarrier(context));
            request.addProperty(AB_TEST, "");
            JsonObject requestJson = new JsonObject();
            requestJson.add(REQUEST_KEY, request);
            // Only cache the request once caching has been enabled
            if (!cacheEnabled) {
                return requestJson;
            }
            baseRequest = requestJson;
        }
        return baseRequest;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    private static String getExtraInfo() {
        return config.getExtraInfo();
    }



    public static void init(Application app) {
        application = app;
        // Default config: mode 2, level 1, the placeholder app id and no uploader.
        config = new StatConfig.Builder().build();
        // A single-thread executor means tasks submitted through getExecutor run one at a time, in
        // submission order.
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized boolean isListEmpty() {
        return listeners == null || listeners.size() == 0;
    }

    public static synchronized boolean isInitialized() {
        // Reports cacheEnabled, so it stays false until setCacheEnabled(true) is called.
        return cacheEnabled;
    }

    public static synchronized boolean isConfigured() {
        return configured;
    }

    public static synchronized boolean isTracking() {
        return tracking;
    }


    public static synchronized String buildRequestJson(@NonNull Context context, List<StatEvent> events) {
        JsonObject requestJson = getBaseRequest(context);
        // Gson's addProperty and add replace existing members. When the cached base request is
        // reused, the previous user info and events array are therefore overwritten rather than
        // accumulated.
        fillUserInfo(context, requestJson);
        JsonArray array = new JsonArray();
        JsonObject request = requestJson.getAsJsonObject(REQUEST_KEY);
        request.add(EVENTS_KEY, array);
        for (int i = 0; i < events.size(); i++) {
            try {
                // Each message is expected to be a full request whose request.events array holds
                // the event, and only the first element is taken. For example,
                // {"request":{"events":[A,B]}} contributes A. Messages that fail to parse or lack
                // that path are skipped silently, so the array can end up shorter than the list.
                array.add(((JsonObject) JsonParser.parseString(events.get(i).getMessage()))
                        .getAsJsonObject(REQUEST_KEY).getAsJsonArray(EVENTS_KEY).get(0));
            } catch (Exception e) {
                //ignore it
            }
        }
        return requestJson.toString();
    }

    public static synchronized void flushAndClear() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        // Calls upload on each queued listener in insertion order, then discards the list so the
        // next addListener starts a new one.
        for (BaseStatisticEvent listener : listeners) {
            listener.upload();
        }
        listeners.clear();
        listeners = null;
    }

    public static void initWithConfig(Application app, StatConfig config) {
        // A null config leaves everything unchanged. Otherwise the caller's config is kept for the
        // request helpers, while StatManager receives a new config rebuilt from it.
        if (null == config) {
            return;
        }
        StatHelper.config = config;
        StatisticUploader primary;
        // A supplied OkHttpClient is passed to the uploader; otherwise the two-argument
        // constructor is used.
        if (null != config.getRequestBody()) {
            primary = new StatisticUploader(app, config.getAppKey(), config.getRequestBody());
        } else {
            primary = new StatisticUploader(app, config.getAppKey());
        }
        // Only the uploader, level, mode, timeout, interval and network type carry over; the other
        // fields of the rebuilt config keep builder defaults. The two setNetworkType calls resolve
        // to different overloads: the int one sets mode and the String one sets the network type.
        StatConfig.Builder builder = new StatConfig.Builder()
                .setUploader(primary)
                .setBatchSize(config.getLevel())
                .setNetworkType(config.getMode())
                .setMaxCacheSize(config.getTimeout())
                .setMaxBatchSize(config.getInterval())
                .setNetworkType(config.getNetworkType());
        StatManager.getInstance(app).setConfig(builder.build());
    }

    public static synchronized void setCacheEnabled(boolean cacheEnabled) {
        StatHelper.cacheEnabled = cacheEnabled;
        // configured becomes true even when caching is turned off.
        configured = true;
        // Queued listeners are flushed on every call, whichever flag value is given.
        if (!isListEmpty()) {
            StatHelper.flushAndClear();
        }
    }
}
