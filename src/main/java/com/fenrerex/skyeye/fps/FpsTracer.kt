/*
 * Measures frame rate by registering as a Choreographer frame callback that re-posts itself every
 * frame while started. Each callback counts a frame, and once the configured report interval has
 * elapsed it turns the count into frames per second, capped at 60, writes a timestamped line
 * through FpsPrinter and shows the value on DisplayView before resetting the window. start must
 * run before frames are counted, and stop clears started and removes the callback so no further
 * frame is posted.
 */
package com.fenrerex.skyeye.fps

import android.content.Context
import android.view.Choreographer
import com.fenrerex.skyeye.memory.view.DisplayView
import com.fenrerex.skyeye.util.FileNames
import java.lang.reflect.Field

/**
 * SkyEye 模块 FPS 追踪器
 */
internal class FpsTracer(
    context: Context,
    private val displayManager: DisplayView,
    private val fpsConfig: FpsConfig
) : Choreographer.FrameCallback {
    private val printer: FpsPrinter
    private var started = false
    private var lastReportTimeMs: Long = 0
    private var frameCount: Int = 0
    private var frameIntervalNanos: Long = 1000000000 / 60L

    init {
        val choreographer = Choreographer.getInstance()
        frameIntervalNanos = readField<Long>(choreographer, "mFrameIntervalNanos")!!

        // 输出文件
        printer = FpsPrinter(fpsConfig.isPrintEnabled())
    }

    private fun <T> readField(
        instance: Any,
        fieldName: String?
    ): T? {
        try {
            val field: Field = instance.javaClass.getDeclaredField(fieldName)
            field.setAccessible(true)
            return field.get(instance) as T?
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 启动fps检测
     */
    fun start() {
        if (!started) {
            started = true
            // Choreographer frame times share the System.nanoTime base, so this millisecond start
            // point is comparable with the frame times doFrame receives.
            lastReportTimeMs = System.nanoTime() / NANOS_PER_MILLI
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun stop() {
        started = false
        Choreographer.getInstance().removeFrameCallback(this)
        printer.startMonitor()
    }

    override fun doFrame(frameTimeNanos: Long) {
        val timeMs = frameTimeNanos / NANOS_PER_MILLI
        val diffMs = timeMs - lastReportTimeMs
        frameCount++
        if (diffMs >= fpsConfig.reportIntervalMs()) {
            // 帧率最高按 60 计
            val fps: Int = Math.min(60f, frameCount * MILLIS_PER_SECOND.toFloat() / diffMs).toInt()
            printer.print(FileNames.getTimeStr() + ": " + fps)
            displayManager.showFps(Math.min(60, fps))
            lastReportTimeMs = timeMs
            frameCount = 0
        }
        if (started) {
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    companion object {
        private const val NANOS_PER_MILLI = 1000000
        private const val MILLIS_PER_SECOND = 1000
    }
}
