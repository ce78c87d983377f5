/*
 * Keeps debug switches as booleans in the profile_debug preferences through PrefsUtil and exposes
 * each one as a read-only property. init() must run first, since every read and write uses the
 * stored context. In the main process it may also pause startup when the delay-start switch is on.
 */
package com.xiaomi.businesslib.app.debug

import android.content.Context
import android.os.Process
import android.os.SystemClock
import com.lanmera.baseutil.PrefsUtil
import com.lanmera.baseutil.device.DeviceUtils
import com.xiaomi.businesslib.app.AppConfig
import com.xiaomi.commonlib.monitor.ActivityMonitor
import kotlin.system.exitProcess

/**
 * 用于管理Debug逻辑
 */
object DebugSettings {
    private const val PREFS_NAME = "profile_debug"
    private const val DELAY_START_MILLIS = 15 * 1000L

    /**
     * This is lateinit, so reading any flag before init() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Finishes the tracked activities before killing this process by its pid.
     */
    fun killProcess() {
        ActivityMonitor.getInstance().finishAll()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    fun init(context: Context) {
        this.context = context

        if (isMainProcess) {
            if (isDelayStart) {
                // Blocks the calling thread for DELAY_START_MILLIS, 15 000 ms, and does not react
                // to interrupts.
                SystemClock.sleep(DELAY_START_MILLIS)
            }
        }
    }


    private fun getBoolean(@DebugKeys key: String, defaultValue: Boolean): Boolean {
        return PrefsUtil.getBoolean(context, PREFS_NAME, key, defaultValue)
    }

    fun setBoolean(@DebugKeys key: String, value: Boolean) {
        PrefsUtil.putBoolean(context, PREFS_NAME, key, value)
    }

    /**
     * Writes exactly as setBoolean does, through PrefsUtil.putBoolean.
     */
    fun commitBoolean(@DebugKeys key: String, value: Boolean) {
        PrefsUtil.putBoolean(context, PREFS_NAME, key, value)
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class DebugKeys {
        companion object {
            const val KEY_DEBUG: String = "sp_key_debug"
            const val KEY_DELAY_START: String = "sp_debug_delay_start"
            const val KEY_CAPTURE: String = "sp_key_debug_capture"
            const val KEY_WINDOW_VIEW: String = "sp_key_debug_window_view"
            const val KEY_LEAK_CANARY: String = "sp_key_debug_leak_canary"
            const val KEY_FPS_TRACE: String = "sp_key_debug_fps_trace"
            const val KEY_FREE_CARD: String = "sp_debug_free_card"
        }
    }

    /**
     * True when this process name equals the package name, which Android uses as the name of an
     * app's default process.
     */
    val isMainProcess: Boolean
        get() {
            val processName = DeviceUtils.getProcessName(AppConfig.getApplication())
            return context.getPackageName() == processName
        }

    val isDebug: Boolean
        get() = getBoolean(DebugKeys.KEY_DEBUG, false)

    val isFreeCardEnabled: Boolean
        get() = getBoolean(DebugKeys.KEY_FREE_CARD, false)

    val isDelayStart: Boolean
        get() = getBoolean(DebugKeys.KEY_DELAY_START, false)


    val isCaptureEnabled: Boolean
        get() = getBoolean(DebugKeys.KEY_CAPTURE, false)


    val isFpsTraceEnabled: Boolean get() = getBoolean(DebugKeys.KEY_FPS_TRACE, false)
    val isWindowViewEnabled: Boolean
        get() = getBoolean(DebugKeys.KEY_WINDOW_VIEW, false)

    /**
     * Unlike the other flags, this one defaults to true when it was never set.
     */
    val isLeakCanaryEnabled: Boolean
        get() = getBoolean(DebugKeys.KEY_LEAK_CANARY, true)
}
