/*
 * Static front end for analytics: init stores the application, a default config and a
 * single-thread executor, and applyConfig replaces the config and gives the stat manager a trimmed
 * copy wired to a StatisticUploader. buildRequest assembles a {"request": {...}} block of app,
 * device and network fields, which fillRequest can then extend with uid and manufacturer, and
 * buildEvents merges queued stat records into one upload string. Listeners added with addListener
 * wait until enableUpload, which reports and drops them. All state is static, and methods that
 * call through config throw NullPointerException until init or applyConfig has set it.
 */
package com.xiaomi.commonlib.statistic;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmera.baseapp.base.AppInfo;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.crypto.DigestUtil;
import com.lanmera.statistic.StatEvent;
import com.lanmera.statistic.StatManager;
import com.xiaomi.commonlib.statistic.event.BaseStatisticEvent;
import com.xiaomi.commonlib.statistic.upload.StatisticUploader;
import com.xiaomi.library.thread.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnalyticsSdk {

    public static final String KEY_ACCT_TYPE = "acct_type";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_VER = "app_ver";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_CATEGORY = "category";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_COMMON = "common";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_E_PARAM = "e_param";
    public static final String KEY_E_TS = "e_ts";
    public static final String KEY_EVENT = "event";
    public static final String KEY_EVENT_NAME = "event";
    public static final String KEY_EVENTS = "events";
    public static final String KEY_EXT = "ext";
    public static final String KEY_IP = "ip";
    public static final String KEY_ITEM_PARAM = "item_param";
    public static final String KEY_MFRS = "mfrs";
    private static final String KEY_MODEL = "model";
    public static final String KEY_MI_DID = "mi_did";
    public static final String KEY_NET = "net";
    public static final String KEY_OAID = "oaid";
    public static final String KEY_OS = "os";
    private static final String KEY_OS_VER = "os_ver";
    public static final String KEY_PAGE = "page";
    private static final String KEY_PKG = "pkg";
    public static final String KEY_PRIMARY = "primary_key";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_REGION = "region";
    private static final String KEY_REQUEST = "request";
    public static final String KEY_TV_DEVICE_ID = "tv_deviceid";
    public static final String KEY_TV_PTF = "tv_ptf";
    public static final String KEY_SYSTEM = "system";
    public static final String KEY_UID = "uid";
    public static final String KEY_VARIABLE = "variable";
    public static final String KEY_VISIT_TIME = "visittime";
    public static final String KEY_AB_TEST = "ab_test";

    /**
     * Public and non-final, so any caller can reassign these key names.
     */
    public static String pageKey = "page";
    public static String itemIdKey = "item_id";
    public static String itemNameKey = "item_name";
    public static String itemTypeKey = "item_type";
    public static String sectionKey = "section";
    public static String subsectionKey = "subsection";
    public static String posKey = "pos";
    public static String contentIdKey = "content_id";
    public static String isH5Key = "ish5";
    public static String pathKey = "path";

    public static String extKey = "ext";


    public static Map<String, String> extraParams;
    private static Application application;
    private static AnalyticsConfig config;
    private static boolean debugMode;
    private static List<BaseStatisticEvent> listeners;
    private static boolean initialized;
    private static final String DEFAULT_ID = "-1";
    /**
     * Sent as uid by fillRequest; stays "-1" until setUid is called.
     */
    private static String uid = DEFAULT_ID;
    private static String sessionId = "";
    /**
     * Set only by enableUpload; decides whether buildRequest keeps its result.
     */
    private static boolean uploadEnabled;

    /**
     * Set only inside buildRequest and never cleared; holds the whole {"request": ...} wrapper,
     * not just the inner object.
     */
    private static JsonObject cachedRequest;

    /**
     * Null until init creates it; getExecutor hands it out as is.
     */
    private static ExecutorService executor;

    private AnalyticsSdk() {
    }

    public static synchronized void setDebugMode(boolean enabled) {
        AnalyticsSdk.debugMode = enabled;
    }

    /**
     * Not synchronized, unlike most setters here; fillRequest reads whatever value is current at
     * call time.
     */
    public static void setUid(String uid) {
        AnalyticsSdk.uid = uid;
    }

    public static void setSessionId(String sessionId) {
        AnalyticsSdk.sessionId = sessionId;
    }

    /**
     * Creates the list on first use; duplicates are kept, so a listener added twice is reported
     * twice.
     */
    public static synchronized void addListener(BaseStatisticEvent listener) {
        if (listeners == null) {
            listeners = new ArrayList<>(8);
        }

        listeners.add(listener);
    }

    /**
     * Changes data in place: only an existing "request" object gets uid and mfrs, a missing one
     * leaves data untouched, and context is never read. An empty or null manufacturer is sent as
     * "DEFAULT". Passing buildRequest's cached result here writes into the cached object itself.
     */
    public static synchronized void fillRequest(Context context, JsonObject data) {
        JsonObject request = data.getAsJsonObject(KEY_REQUEST);

        if (request != null) {
            request.addProperty(KEY_UID, uid);
            String manufacturer = DeviceInfo.getManufacturer();
            request.addProperty(KEY_MFRS, TextUtils.isEmpty(manufacturer) ? "DEFAULT" : manufacturer);
        }
    }

    private static String getAppKey() {
        return config.getAppKey();
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Picks a fixed label from the subscriber id's leading digits. A null or empty id, an
     * unmatched prefix, or any exception (such as a SecurityException without phone-state
     * permission, or a null manager) leaves the result as "".
     */
    private static String getCarrier(Context context) {
        String work = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String IMSI = manager.getSubscriberId();
            if (IMSI != null && !IMSI.equals("")) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    work = "中国移动";
                } else if (IMSI.startsWith("46001")) {
                    work = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    work = "中国电信";
                }
            }
        } catch (Exception ignored) {
        }
        return work;
    }

    private static String getServerName() {
        return config.getServerName();
    }

    public static AnalyticsConfig getConfig() {
        return config;
    }


    /**
     * A non-empty configured id wins; otherwise this falls back to the encoded IMEI of slot 0, the value
     * buildDeviceInfo puts first.
     */
    private static String getDeviceId(@NonNull Context context) {
        String configID = config.getDeviceId();
        if (!TextUtils.isEmpty(configID)) {
            return configID;
        }
        return DeviceInfo.getEncodedImeiForSlot(context, 0);
    }

    /**
     * A non-empty configured id wins; otherwise this falls back to the encoded IMEI of slot 1, the value
     * buildDeviceInfo puts second.
     */
    private static String getUserId(@NonNull Context context) {
        String configID = config.getUserId();
        if (!TextUtils.isEmpty(configID)) {
            return configID;
        }
        return DeviceInfo.getEncodedImeiForSlot(context, 1);
    }

    /**
     * Seven ;-separated fields with no names, so only their order gives them meaning: slot 0 IMEI,
     * slot 1 IMEI, network type, screen as width*height (e.g. "1080*2340"), MD5 of the IP address,
     * OAID, VAID. OAID and VAID stay "" until DeviceIdManager's callback fills them.
     */
    private static String buildDeviceInfo(Context context) {
        String info = DeviceInfo.getEncodedImeiForSlot(context, 0) + ";" +
                DeviceInfo.getEncodedImeiForSlot(context, 1) + ";" +
                CrashInitializer.getNetworkType(context) + ";" +
                ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context) + ";" +
                DigestUtil.md5String(CrashInitializer.getIpAddress()) + ";" +
                DeviceIdManager.getOaid() + ";" + DeviceIdManager.getVaid();
        return info;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return config.getPlatform();
    }

    /**
     * Before enableUpload(true) every call rebuilds the block, re-reading IMEIs, carrier and the
     * rest, and returns a new object; once upload is enabled the first result is cached and
     * returned from then on, even if upload is later turned off.
     */
    @NonNull
    public synchronized static JsonObject buildRequest(@NonNull Context context) {
        if (cachedRequest == null) {
            JsonObject request = new JsonObject();
            //应用ID
            request.addProperty(KEY_APP_ID, getAppKey());
            //机型
            request.addProperty(KEY_MODEL, DeviceInfo.getModel());
            // app版本
            request.addProperty(KEY_APP_VER, getServerId());
            //包名
            request.addProperty(KEY_PKG, context.getPackageName());
            //android系统版本号
            request.addProperty(KEY_OS_VER, getOsVersion());
            //渠道号
            String channel = AppInfo.getChannel();
            // An empty or null channel is sent as the literal text "null", not a JSON null.
            request.addProperty(KEY_CHANNEL, TextUtils.isEmpty(channel) ? "null" : channel);
            //设备信息
            request.addProperty(KEY_DEVICE, buildDeviceInfo(context));
            //设备类型/操作系统
            request.addProperty(KEY_OS, "ANDROID");
            //平台
            request.addProperty(KEY_PLATFORM, getPlatform());
            // OAID
            request.addProperty(KEY_OAID, DeviceIdManager.getOaid());
            // region
            request.addProperty(KEY_REGION, LocaleUtils.getCountry3());
            //运营商(需要权限)
            request.addProperty(KEY_CARRIER, getCarrier(context));

            // Always sent as an empty string.
            request.addProperty(KEY_AB_TEST, "");

            JsonObject requestData = new JsonObject();
            requestData.add(KEY_REQUEST, request);
            // Returning here skips the cache, so a block built while upload is off is never
            // reused.
            if (!uploadEnabled) {
                return requestData;
            }
            cachedRequest = requestData;
        }
        return cachedRequest;
    }

    public static String getUid() {
        return uid;
    }

    public static String getSessionId() {
        return sessionId;
    }

    private static String getServerId() {
        return config.getServerId();
    }

    /**
     * Resets config to Builder defaults, so calling init after applyConfig discards the applied
     * config.
     */
    public static void init(Application app) {
        application = app;
        config = new AnalyticsConfig.Builder().build();
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized boolean isListenersEmpty() {
        return listeners == null || listeners.size() == 0;
    }

    public static synchronized boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Merges records into one payload. The "common" object of the first record that has one becomes
     * "request". Each record adds one entry to its "events" array: its "variable" fields, its "ext"
     * as a JSON string, and ext's "event" name. A null or empty list, or one where no record has a
     * "common" object, returns "".
     */
    public static synchronized String buildEvents(List<StatEvent> events) {
        if (events == null || events.isEmpty()) {
            return "";
        }

        JsonObject common = null;
        for (StatEvent event : events) {
            try {
                // A message that isn't valid JSON or isn't an object throws and is caught, and the
                // loop moves to the next record; a record without "common" gives null.
                common = ((JsonObject) JsonParser.parseString(event.getMessage()))
                        .getAsJsonObject(KEY_COMMON);
            } catch (Exception ignored) {
            }
            if (common != null) {
                break;
            }
        }
        if (common == null) {
            return "";
        }

        JsonObject data = new JsonObject();
        // common itself, not a copy, becomes "request", and the events array is later added into
        // this same object, so the result looks like {"request": {...common..., "events": [...]}}.
        data.add(KEY_REQUEST, common);

        JsonArray eventsData = new JsonArray();

        for (StatEvent event : events) {
            try {
                JsonObject recordObject = (JsonObject) JsonParser.parseString(event.getMessage());
                JsonObject eventJson = new JsonObject();
                // A record lacking "variable" or "ext", or whose ext has no event, throws and is
                // dropped alone; the remaining records still go in.
                for (Map.Entry<String, JsonElement> entry : recordObject.getAsJsonObject(KEY_VARIABLE).entrySet()) {
                    eventJson.add(entry.getKey(), entry.getValue().deepCopy());
                }

                // ext is stored as JSON text and its event name copied beside it; e.g. ext
                // {"event":"click"} gives "ext":"{\"event\":\"click\"}" and "event":"click". These
                // overwrite any variable field named ext or event.
                eventJson.addProperty(KEY_EXT, recordObject.getAsJsonObject(KEY_EXT).toString());
                eventJson.addProperty(KEY_EVENT, recordObject.getAsJsonObject(KEY_EXT).get(KEY_EVENT).getAsString());
                eventsData.add(eventJson);
            } catch (Exception ignored) {
            }
        }

        common.add(KEY_EVENTS, eventsData);
        return data.toString();
    }

    public static synchronized void flushListeners() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        // Reports in insertion order; if a report throws, the loop stops and the list is not
        // cleared, so those listeners remain for the next flush.
        for (BaseStatisticEvent event : listeners) {
            event.report();
        }
        listeners.clear();
        listeners = null;
    }

    /**
     * Not synchronized; a null config is ignored and keeps the current one. The application
     * argument is used only for the uploader and stat manager; getApplication still returns what
     * init stored.
     */
    public static void applyConfig(Application application, AnalyticsConfig analyticsConfig) {
        if (analyticsConfig == null) {
            return;
        }
        config = analyticsConfig;

        StatisticUploader uploader;
        if (config.getHttpClient() != null) {
            uploader = new StatisticUploader(application, config.getAppId(), config.getHttpClient());
        } else {
            uploader = new StatisticUploader(application, config.getAppId());
        }
        // The stat queue gets its own config: the uploader plus max retry, batch size, log
        // level, max cache and server name. Every other field keeps its builder default.
        AnalyticsConfig statisticConfig = new AnalyticsConfig.Builder()
                .setPrimaryUploader(uploader)
                .setMaxRetry(analyticsConfig.getMaxRetry())
                .setBatchSize(analyticsConfig.getBatchSize())
                .setLogLevel(analyticsConfig.getLogLevel())
                .setMaxCache(analyticsConfig.getMaxCache())
                .setServerName(analyticsConfig.getServerName())
                .build();

        StatManager.getInstance(application).setConfig(statisticConfig);

    }

    /**
     * Sets initialized even when enable is false, and flushes pending listeners either way.
     */
    public static synchronized void enableUpload(boolean enable) {
        uploadEnabled = enable;
        initialized = true;
        if (!isListenersEmpty()) {
            flushListeners();
        }
    }
}
