/*
 * Stores the application given to init and, on start, installs one lazily created
 * SkyEyeUncaughtHandler as the default uncaught exception handler; init must come first, and stop
 * asks that handler to restore the default.
 */
package com.fenrerex.skyeye

import android.annotation.SuppressLint
import android.app.Application
import com.fenrerex.skyeye.log.SkyEyeLog

/**
 * SkyEye 正式版本变体（release 模式）
 */
object SkyEyeInstaller : SkyEyeModule() {
    @SuppressLint("StaticFieldLeak")
    private var crashHandler: SkyEyeUncaughtHandler? = null
    private var application: Application? = null

    override fun init(application: Application) {
        SkyEyeLog.info("VariantConfig init, release mode.")
        this.application = application
    }

    override fun start() {
        // Without a prior init this only logs and returns, leaving the current handler in place.
        val application: Application = this.application ?: run {
            SkyEyeLog.info("application is null, please call init method first.")
            return
        }
        if (crashHandler == null) {
            crashHandler = SkyEyeUncaughtHandler(application)
        }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    override fun stop() {
        if (crashHandler != null) {
            crashHandler!!.restoreDefaultHandler()
        }
    }

    override fun setEnabled(enabled: Boolean) {}
}
