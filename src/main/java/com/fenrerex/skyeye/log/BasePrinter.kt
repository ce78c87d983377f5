package com.fenrerex.skyeye.log

abstract class BasePrinter(private val isEnable:Boolean){
    private var monitor:PrintMonitor? = null
    private var isMonitorInit = false

    fun startMonitor(){
        if (isEnable) monitor?.flush()
    }

    abstract fun getTag():String
    abstract fun getFilePath():String

    open fun print(log:String){
        // The file path is resolved on the first print even when file writing is disabled; every
        // line also goes to SkyEyeLog.
        if (!isMonitorInit){
            monitor = PrintMonitor(getFilePath())
            isMonitorInit = true
        }
        if (isEnable){
            monitor?.write(log)
        }
        SkyEyeLog.log(getTag(),log)
    }
}
