/*
 * Measures frame rate by counting Choreographer frame callbacks and, once at least
 * reportInterval() milliseconds have passed, turns the count into an FPS value that it writes
 * through FpsPrinter and hands to DisplayManager2. start() posts the first callback, each doFrame
 * reposts itself while running is true, and stop() clears the flag, removes any pending callback
 * and flushes the printer.
 */
package com.fenrerex.skyeye.fps

import android.content.Context
import android.view.Choreographer
import com.fenrerex.skyeye.memory.view.DisplayManager2
import com.fenrerex.skyeye.util.FileNames

class FpsMonitor(context:Context,private val displayManager:DisplayManager2,private val fpsConfig:FpsConfig):Choreographer.FrameCallback {
    private var lastReportMillis = 0L
    private var frameCount =0
    private var running = false
    private var frameIntervalNanos = 16_666_666L
    private val printer:FpsPrinter = FpsPrinter(fpsConfig.isPrintEnabled())

    init {
        frameIntervalNanos = readField(Choreographer.getInstance(),"mFrameIntervalNanos")!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> readField(instance: Any, fieldName: String): T? {
        try {
            val field = instance::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            val obj = field.get(instance)
            return obj as? T
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun start(){
        if (!running){
            running = true
            // Uses the System.nanoTime timebase, so it matches the frameNanos values that doFrame
            // receives from Choreographer.
            lastReportMillis = System.nanoTime() / NANOS_PER_MILLI
            Choreographer.getInstance().postFrameCallback(this)
        }
    }
    fun stop(){
        running = false
        Choreographer.getInstance().removeFrameCallback(this)
        printer.startMonitor()
    }

    override fun doFrame(frameNanos: Long) {
        val fps:Int
        val nowMillis = frameNanos / NANOS_PER_MILLI
        val dt = nowMillis - lastReportMillis
        frameCount+=1
        //超过统计间隔后刷新下页面
        if (dt>=fpsConfig.reportInterval()){
            // With 58 frames over a dt of 1000 ms this gives 58; 35 frames over 500 ms gives 70,
            // which is capped to 60.
            fps = 60F.coerceAtMost(frameCount*MILLIS_PER_SECOND.toFloat()/dt).toInt()
            printer.print("${FileNames.getTimeStr()}: $fps")
            displayManager.updateFps(60.coerceAtMost(fps))
            lastReportMillis = nowMillis
            frameCount = 0
        }
        // A Choreographer frame callback fires only once, so the next one has to be posted here.
        if (running) Choreographer.getInstance().postFrameCallback(this)
    }

    companion object {
        private const val MILLIS_PER_SECOND = 1000
        private const val NANOS_PER_MILLI = 1_000_000
    }
}
