/*
 * Writes FPS lines to a file under the SkyEye log directory. The file name carries the time string
 * from the moment BasePrinter first asks for the path, which is at the first print.
 */
package com.fenrerex.skyeye.fps

import com.fenrerex.skyeye.SkyEyeEnv
import com.fenrerex.skyeye.log.BasePrinter
import com.fenrerex.skyeye.util.FileNames
import com.fenrerex.skyeye.util.FileUtil
import java.io.File

class FpsPrinter(isEnable:Boolean): BasePrinter(isEnable){

    override fun getFilePath(): String {
        return File(FileUtil.getSkyEyeLogDir(SkyEyeEnv.getAppContext()),"fps-${FileNames.getTimeStr()}.txt").absolutePath
    }

    override fun getTag() = TAG

    companion object {
        private const val TAG="FpsPrinter"
    }
}
