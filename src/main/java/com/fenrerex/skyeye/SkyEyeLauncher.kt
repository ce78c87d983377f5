package com.fenrerex.skyeye

import android.annotation.SuppressLint
import android.app.Application
import com.fenrerex.skyeye.log.SkyEyeLog

object SkyEyeLauncher: SkyEyeModule(){
    @SuppressLint("StaticFieldLeak")
    private var crashHandler:CrashHandler?=null
    private var application: Application? = null
    override fun init(application: Application) {
        SkyEyeLog.info("VariantConfig init, release mode.")
        this.application = application
    }

    override fun setEnabled(enabled: Boolean) {
        //nothing.

    }

    override fun start() {
        val app = application
        // Calling start() before init() only logs and returns, so no crash handler is
        // registered.
        if (app == null) {
            SkyEyeLog.info("application is null, please call init method first.")
            return
        }
        // The CrashHandler is created once; repeated start() calls reuse it and only register it
        // again as the default handler.
        if (crashHandler==null){
            crashHandler = CrashHandler(app)
        }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    override fun stop() {
        crashHandler?.flush()
    }


}
