/*
 * A debug settings screen: each switch first shows its stored DebugSettings value without firing a
 * listener, then gets a handler that saves the new value and, for most switches, calls the
 * matching SkyEyeHelper method right away. onCreate fixes the order. The layout is inflated, then
 * initDefaultValue restores switch states and reapplies any enabled SkyEyeHelper option. Then
 * initView attaches listeners and fills the info rows, and intSkyeye builds the monitoring
 * configuration and calls SkyEyeEnv.init. The network log level is kept in CmsInterceptor.logLevel
 * rather than in DebugSettings, and toggling the debug switch schedules DebugSettings.killProcess.
 */
package com.xiaomi.children.guardian.debug

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.TextView
import com.fenrerex.skyeye.SkyEyeConfig
import com.fenrerex.skyeye.SkyEyeEnv
import com.fenrerex.skyeye.fps.FpsConfig
import com.fenrerex.skyeye.log.SkyEyeLog
import com.fenrerex.skyeye.memory.monitor.MonitorConfig
import com.fenrerex.skyeye.trace.TraceConfig
import com.xiaomi.businesslib.app.AppConfig
import com.xiaomi.businesslib.app.debug.DebugSettings
import com.xiaomi.businesslib.view.SwitchButton
import com.xiaomi.children.R
import com.xiaomi.children.app.App
import com.xiaomi.children.app.SkyEyeHelper
import com.xiaomi.commonlib.statistic.DeviceIdManager
import com.xiaomi.library.thread.Logger2
import com.xiaomi.library.thread.ThreadUtils
import com.xiaomi.netmanager.http.interceptor.CmsInterceptor
import me.yokeyword.fragmentation.SupportActivity

class DebugActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        // initDefaultValue runs before initView, so the switches are set while no listener is
        // attached yet; restoring a state therefore neither rewrites a preference nor schedules
        // the call in onDebugChecked.
        initDefaultValue()
        initView()
        // Runs last, so any SkyEyeHelper calls made while restoring enabled options in
        // initDefaultValue happen before SkyEyeEnv.init is called from this screen.
        intSkyeye()
    }

    private fun initView() {
        // Held once so the handlers that need the activity receive it as an explicit parameter.
        val activity = this
        this.requireViewById<SwitchButton>(R.id.isDebug).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onDebugChecked(
                buttonView,
                isChecked
            )
        }
        this.requireViewById<SwitchButton>(R.id.isDelayStart)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onDelayStartChecked(
                    buttonView,
                    isChecked
                )
            }
        this.requireViewById<SwitchButton>(R.id.isStartCapture)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onCaptureChecked(
                    activity,
                    buttonView,
                    isChecked
                )
            }
        this.requireViewById<SwitchButton>(R.id.isStartWindowView)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onWindowViewChecked(
                    activity,
                    buttonView,
                    isChecked
                )
            }
        this.requireViewById<SwitchButton>(R.id.isLeakCanary)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onLeakCanaryChecked(
                    buttonView,
                    isChecked
                )
            }
        this.requireViewById<SwitchButton>(R.id.isFpsTrace)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onFpsTraceChecked(
                    activity,
                    buttonView,
                    isChecked
                )
            }
        this.requireViewById<SwitchButton>(R.id.changeLevel).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onLevelChanged(
                buttonView,
                isChecked
            )
        }

        //oaid
        val oaid = DeviceIdManager.getOaid()
        // The OAID from DeviceIdManager is both logged under TAG and shown on screen.
        Logger2.log(TAG, oaid)
        requireViewById<TextView>(R.id.oaid).text = oaid

        // Process.is64Bit describes the running app process, while the SUPPORTED_64_BIT_ABIS check
        // below describes the device: an empty array means the device lists no 64-bit ABI, so a
        // 64-bit phone can still show a 32-bit app.
        if (!android.os.Process.is64Bit()) {
            requireViewById<TextView>(R.id.tv_app_os_type).text = "32位"
        } else {
            requireViewById<TextView>(R.id.tv_app_os_type).text = "64位"
        }
        if (android.os.Build.SUPPORTED_64_BIT_ABIS.isEmpty()) {
            requireViewById<TextView>(R.id.tv_phone_os_type).text = "32位"
        } else {
            requireViewById<TextView>(R.id.tv_phone_os_type).text = "64位"
        }

        requireViewById<SwitchButton>(R.id.sb_free_card).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onFreeCardChecked(
                buttonView,
                isChecked
            )
        }
    }

    private fun initDefaultValue() {
        // setCheckedImmediatelyNoEvent shows the stored value without going through the switch's
        // change listener.
        this.requireViewById<SwitchButton>(R.id.isDebug)
            .setCheckedImmediatelyNoEvent(DebugSettings.isDebug)
        this.requireViewById<SwitchButton>(R.id.isDelayStart)
            .setCheckedImmediatelyNoEvent(DebugSettings.isDelayStart)
        val captureEnabled = DebugSettings.isCaptureEnabled
        this.requireViewById<SwitchButton>(R.id.isStartCapture)
            .setCheckedImmediatelyNoEvent(DebugSettings.isCaptureEnabled)
        // Only an enabled option is reapplied here; a stored false makes no SkyEyeHelper call, so
        // opening the screen never turns anything off.
        if (captureEnabled) {
            // 开启抓取
            SkyEyeHelper.toggleSkyEye(this, captureEnabled)
        }
        val windowViewEnabled = DebugSettings.isWindowViewEnabled
        this.requireViewById<SwitchButton>(R.id.isStartWindowView)
            .setCheckedImmediatelyNoEvent(DebugSettings.isWindowViewEnabled)
        if (windowViewEnabled) {
            SkyEyeHelper.setActivitySkyEye(this, windowViewEnabled)
        }
        val leakCanaryEnabled = DebugSettings.isLeakCanaryEnabled
        this.requireViewById<SwitchButton>(R.id.isLeakCanary)
            .setCheckedImmediatelyNoEvent(DebugSettings.isLeakCanaryEnabled)
        if (leakCanaryEnabled) {
            SkyEyeHelper.setSkyEyeMode(leakCanaryEnabled)
        }
        val fpsTraceEnabled = DebugSettings.isFpsTraceEnabled
        this.requireViewById<SwitchButton>(R.id.isFpsTrace)
            .setCheckedImmediatelyNoEvent(DebugSettings.isFpsTraceEnabled)
        if (fpsTraceEnabled) {
            SkyEyeHelper.startSkyEye(this, fpsTraceEnabled)
        }
        // Only logLevel 2 shows the switch as on; any other value, for example 1, shows it off,
        // and toggling it afterwards writes 2 or 0.
        this.requireViewById<SwitchButton>(R.id.changeLevel)
            .setCheckedImmediatelyNoEvent(CmsInterceptor.logLevel == 2)
    }

    private fun clearDebugState() {
        DebugSettings.killProcess()
    }

    /**
     * Saves the flag under "sp_key_debug" and, DELAY_MS (300 ms) later, runs clearDebugState
     * through ThreadUtils, which calls DebugSettings.killProcess; every toggle, on or off,
     * schedules it.
     */
    private fun onDebugChecked(buttonView: CompoundButton, isChecked: Boolean) {
        DebugSettings.setBoolean("sp_key_debug", isChecked)
        ThreadUtils.postDelayed(DELAY_MS, ::clearDebugState)
    }

    private fun onDelayStartChecked(buttonView: CompoundButton, isChecked: Boolean) {
        DebugSettings.setBoolean("sp_debug_delay_start", isChecked)
    }

    private fun onCaptureChecked(
        activity: DebugActivity, buttonView: CompoundButton, isChecked: Boolean
    ) {
        DebugSettings.setBoolean(
            "sp_key_debug_capture", isChecked
        )
        // The stored flag and the live SkyEyeHelper state change together, the same pairing
        // initDefaultValue repeats on the next open.
        SkyEyeHelper.toggleSkyEye(activity, isChecked)
    }

    private fun onWindowViewChecked(
        activity: DebugActivity, buttonView: CompoundButton, isChecked: Boolean
    ) {
        DebugSettings.setBoolean(
            "sp_key_debug_window_view", isChecked
        )
        SkyEyeHelper.setActivitySkyEye(activity, isChecked)
    }

    private fun onLeakCanaryChecked(buttonView: CompoundButton, isChecked: Boolean) {
        DebugSettings.setBoolean("sp_key_debug_leak_canary", isChecked)
        SkyEyeHelper.setSkyEyeMode(isChecked)
    }

    private fun onFpsTraceChecked(
        activity: DebugActivity, buttonView: CompoundButton, isChecked: Boolean
    ) {
        DebugSettings.setBoolean(
            "sp_key_debug_fps_trace", isChecked
        )
        // startSkyEye receives both true and false, but App.startDebugMonitors is only called when
        // the switch turns on; turning it off calls no counterpart here.
        SkyEyeHelper.startSkyEye(activity, isChecked)
        if (isChecked) {
            App.startDebugMonitors()
        }
    }

    /**
     * The level lives only in CmsInterceptor.logLevel, not in DebugSettings, which is why
     * initDefaultValue reads it back from there.
     */
    private fun onLevelChanged(buttonView: CompoundButton, isChecked: Boolean) {
        CmsInterceptor.logLevel = if (isChecked) 2 else 0
    }

    /**
     * This switch is saved with commitBoolean rather than setBoolean, and initDefaultValue
     * restores no state for it, so it opens in its layout default.
     */
    private fun onFreeCardChecked(buttonView: CompoundButton, isChecked: Boolean) {
        DebugSettings.commitBoolean(
            "sp_debug_free_card", isChecked
        )
    }

    /**
     * Combines the trace, memory and FPS configs into one SkyEyeConfig and initialises SkyEyeEnv
     * with the application object from App.getApp(). Evil-method tracing and SkyEyeLog output both
     * follow AppConfig.isDebugMode, while FPS monitoring is enabled regardless.
     */
    private fun intSkyeye() {
        val traceConfig =
            TraceConfig.Builder().isEvilMethodTraceEnabled(AppConfig.isDebugMode()).setEvilThreshold(200).build()
        // The memory monitor numbers are passed through as given, and heap capture, forced GC,
        // thread and stack dumps and logging are all switched on.
        val memoryConfig =
            MonitorConfig.builder().setCount(2).setStep(1)
                .setBaseOffset(3).setMaxRounds(-1).setCaptureHeap(true)
                .setForceGc(true)
                .setMemThreshold(0.8f).setDumpThreads(true).setDumpStacks(true).setLogEnabled(true)
                .build()
        val fpsConfig = FpsConfig.Builder().setThreshold(200).setEnable(true).build()
        val skyEyeConfig =
            SkyEyeConfig.Builder().setMemoryConfig(memoryConfig).setTraceConfig(traceConfig).setFpsConfig(fpsConfig)
                .build()
        SkyEyeEnv.init(App.getApp(), skyEyeConfig)
        if (AppConfig.isDebugMode()) {
            SkyEyeLog.enable()
        } else {
            SkyEyeLog.disable()
        }
    }

    companion object {
        private const val TAG: String = "DebugActivity"
        /**
         * Milliseconds between saving the debug flag and running clearDebugState.
         */
        private const val DELAY_MS = 300L
    }
}
