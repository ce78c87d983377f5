/*
 * Trace variant of BasePrinter whose file name is built from the date string. It flushes the file
 * after every print, so each line is written out at once.
 */
package com.fenrerex.skyeye.trace

import com.fenrerex.skyeye.SkyEyeEnv
import com.fenrerex.skyeye.log.BasePrinter
import com.fenrerex.skyeye.util.FileNames
import com.fenrerex.skyeye.util.FileUtil
import java.io.File

class TracePrinter(isEnable:Boolean):BasePrinter(isEnable){
    override fun getTag() = TAG

    override fun getFilePath(): String {
        return File(FileUtil.getSkyEyeLogDir(SkyEyeEnv.getAppContext()),"trace-${FileNames.getDateStr()}.txt").absolutePath
    }

    override fun print(log: String) {
        super.print(log)
        startMonitor()
    }

    companion object {
        private const val TAG="TracePrinter"
    }
}
