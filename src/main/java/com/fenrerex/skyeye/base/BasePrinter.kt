/*
 * print lazily creates one Tracer for getOutputPath, writes to it only when enabled and always
 * logs under the tag from start; start2 finishes that Tracer.
 */
package com.fenrerex.skyeye.base

abstract class BasePrinter(private val enabled: Boolean) {
    private var tracer: Tracer? = null
    private var started = false

    abstract fun getOutputPath(): String
    abstract fun start(): String

    // 首次输出时才创建 Tracer
    private fun stop() {
        if (!started) {
            tracer = Tracer(getOutputPath())
            started = true
        }
    }

    /**
     * 表示本次记录已结束（仅在启用时处理文件）
     */
    fun start2() {
        if (enabled) {
            // Before any print the tracer is still null, so nothing happens.
            tracer?.finish()
        }
    }

    /**
     * 启用时写入文件，并始终输出到日志
     */
    open fun print(log: String) {
        stop()
        if (enabled) {
            tracer?.write(log)
        }
        SkyLog.log(start(), log)
    }
}
