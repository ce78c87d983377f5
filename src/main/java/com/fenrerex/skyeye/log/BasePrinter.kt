/*
 * Shared logging base: every print goes to SkyEyeLog under the subclass tag, and also goes to a
 * PwLogFile when isEnable is true. startMonitor() flushes that file only when enabled.
 */
package com.fenrerex.skyeye.log

import com.fenrerex.pwlog.PwLogFile

abstract class BasePrinter(private val isEnable:Boolean){
    private var monitor:PwLogFile? = null
    private var isMonitorInit = false

    fun startMonitor(){
        if (isEnable) monitor?.flush()
    }

    abstract fun getTag():String
    abstract fun getFilePath():String

    open fun print(log:String){
        if (!isMonitorInit){
            monitor = PwLogFile(getFilePath())
            isMonitorInit = true
        }
        if (isEnable){
            monitor?.write(log)
        }
        SkyEyeLog.log(getTag(),log)
    }
}
