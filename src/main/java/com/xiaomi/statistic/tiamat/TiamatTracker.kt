/*
 * Implements DataSource2 by turning each event into a JSON string with common, variable and ext
 * sections and handing it to StatManager. track queues the work on the AnalyticsSdk executor.
 * sendEvent builds the payload while holding a lock on the AnalyticsSdk class, so one thread at a
 * time builds or patches the cached common info, then queues the payload outside the lock. init
 * must run first with an Application context, because it sets up AnalyticsSdk and AppInfo, which
 * the payload builders read. applyConfiguration sets the debug flag and the server URL that later
 * init calls use.
 */
package com.xiaomi.statistic.tiamat

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.lanmera.baseapp.base.AppInfo
import com.lanmera.baseutil.CrashInitializer
import com.lanmera.baseutil.DeviceInfo
import com.lanmera.statistic.StatEvent
import com.lanmera.statistic.StatManager
import com.xiaomi.businesslib.app.AppConfig
import com.xiaomi.businesslib.app.UrlConfig
import com.xiaomi.commonlib.statistic.AnalyticsConfig
import com.xiaomi.commonlib.statistic.AnalyticsSdk
import com.xiaomi.commonlib.statistic.DeviceIdManager
import com.xiaomi.feature.account.Account
import com.xiaomi.library.thread.LocaleUtils
import com.xiaomi.library.thread.Logger2
import com.xiaomi.library.thread.RefStore
import com.xiaomi.statistic.DataSource2
import com.xiaomi.statistic.onetrack.OneTrackStatistic
import com.xiaomi.statistic.param.TrackParams
import org.json.JSONObject

object TiamatTracker : DataSource2 {

    const val PROTOCOL_VERSION = "1"

    const val API_PATH = "api/track/data"
    private const val KEY_COMMON = "common"
    private const val KEY_VARIABLE = "variable"
    private const val KEY_EXT = "ext"
    private const val KEY_APP_ID = "app_id"
    private const val KEY_PTF = "ptf"
    private const val KEY_KID = "mitukid"
    private const val TAG = "TiamatStatistic"
    private const val CONNECT_TIMEOUT = 2000
    private const val RETRY_COUNT = 5
    private const val FLUSH_INTERVAL = 1000

    private const val COLLECT_URL = "http://203.0.113.10:47170/collect"
    private const val APP_ID = "YOUR_APP_ID"

    /**
     * Set only through applyConfiguration, and controls payload and init logging.
     */
    private var debug: Boolean = false
    /**
     * Read only in init, so applyConfiguration must run before init for the new URL to be used
     * there.
     */
    private var serverUrl: String = "https://track-server.example"

    /**
     * Built on the first event and reused after that; only its oaid can be filled in later.
     */
    private var commonInfo: JSONObject? = null

    /**
     * When false, track drops events before they reach the executor, but events already queued are
     * still sent.
     */
    private var enabled = true

    /**
     * 构造 payload
     */
    private fun buildPayload(commonInfo: JSONObject, ext: JSONObject, variable: JSONObject): String {
        val trackInfo = JSONObject()
        trackInfo.put(KEY_COMMON, commonInfo)
        trackInfo.put(KEY_VARIABLE, variable)
        trackInfo.put(KEY_EXT, ext)
        return trackInfo.toString()
    }

    /**
     * 转换为 JSON
     */
    private fun toParamsJson(trackParams: TrackParams): JSONObject {
        val jsonObject = JSONObject()
        // Each TrackParams entry is copied, and a later put with the same key overwrites the
        // earlier value.
        for (entry in trackParams.params.entries) {
            jsonObject.put(entry.key, entry.value)
        }
        return jsonObject
    }

    /**
     * 获取公共信息
     */
    private fun getCommonInfo(context: Context): JSONObject {
        // The uid is captured only once here, so common.uid keeps the first value seen, while
        // variableInfo adds the current uid to each event.
        if (commonInfo == null) {
            val obj = JSONObject()
            obj.put(KEY_APP_ID, APP_ID)
            obj.put("app_ver", AppInfo.getVersionName())
            obj.put("pkg", context.packageName)
            obj.put("channel", AppConfig.getChannel())
            obj.put("platform", AnalyticsSdk.getPlatform())
            obj.put("oaid", DeviceIdManager.getOaid())
            obj.put("region", LocaleUtils.getCountry3())
            obj.put("os_ver", Build.VERSION.RELEASE)
            obj.put("model", DeviceInfo.getModel())
            obj.put("mfrs", DeviceInfo.getManufacturer())
            obj.put("uid", Account.getUserInfo()?.userId)
            val ptf = getPtf()
            obj.put(KEY_PTF, ptf)
            obj.put("instance_id", OneTrackStatistic.getInstance().getName())
            commonInfo = obj
        } else if (TextUtils.isEmpty(commonInfo!!.getString("oaid"))) {
            commonInfo!!.put("oaid", DeviceIdManager.getOaid())
        }
        return commonInfo!!
    }

    /**
     * 获取可变信息
     */
    private val variableInfo: JSONObject
        get() {
            // Rebuilt for each event on the executor thread, so the timestamp, network type and
            // uid reflect when the event is sent, not when track was called.
            val obj = JSONObject()
            obj.put("uid", Account.getUserInfo()?.userId)
            obj.put("e_ts", System.currentTimeMillis())
            obj.put("net", CrashInitializer.getNetworkType())
            return obj
        }

    /**
     * 发送一个事件
     */
    private fun sendEvent(trackParams: TrackParams, event: String) {
        val payload: String
        synchronized(AnalyticsSdk::class.java) {
            val context: Context = AnalyticsSdk.getApplication()
            val common = getCommonInfo(context)
            val ext = toParamsJson(trackParams)
            // Put after the params are copied, so it replaces any param that is also named event.
            ext.put("event", event)
            val variable = variableInfo
            payload = buildPayload(common, ext, variable)
            if (debug) {
                Logger2.log(TAG, payload)
            }
        }
        // StatManager is looked up for each event from the AnalyticsSdk application.
        StatManager.getInstance(AnalyticsSdk.getApplication())
            .track(
                StatEvent(payload)
            )
    }

    override fun track(event: String, trackParams: TrackParams) {
        if (!enabled) {
            return
        }
        // The work is deferred, so trackParams is read later on the executor thread, and changing
        // it after track returns can change what is sent.
        AnalyticsSdk.getExecutor().execute { sendEvent(trackParams, event) }
    }

    override fun getName(): String {
        return ""
    }

    override fun init(context: Context) {
        if (debug) {
            Logger2.log(TAG, "init")
        }
        // The cast throws ClassCastException unless an Application context is passed.
        val application = context as Application
        AnalyticsSdk.init(application)
        AppInfo.init(application, AppConfig.getChannel())

        val analyticsConfig = AnalyticsConfig.Builder()
            .setAppId(UrlConfig.host(serverUrl))
            .setMaxRetry(RETRY_COUNT)
            .setBatchSize(2)
            .setLogLevel(CONNECT_TIMEOUT)
            .setMaxCache(FLUSH_INTERVAL)
            .setAppKey(APP_ID)
            .setChannel(KEY_KID)
            .setDebug(debug)
            .setAppVersion(COLLECT_URL)
            .setAutoTrack(true)
            .setServerName(AppConfig.getChannel())
            .setServerId(AppInfo.getVersionName())
            .build()

        AnalyticsSdk.applyConfig(application, analyticsConfig)

        // 初始化 uid 和 sessionId
        if (Account.isLogin()) {
            AnalyticsSdk.setUid(Account.getUserInfo()?.userId)
            AnalyticsSdk.setSessionId(Account.getApiToken())
        }
    }

    fun applyConfiguration(configuration: AnalyticsConfig) {
        debug = configuration.isDebug
        serverUrl = configuration.appId
    }

    fun getPtf(): String? {
        // Picks one of two fixed ptf values depending on whether RefStore reports a pad.
        return if (RefStore.isPad(AppConfig.getApplication())) {
            "13304"
        } else  {
            "13301"
        }
    }

    /**
     * Affects only track calls made after this point.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

}
