package com.xiaomi.statistic

import android.content.Context
import com.xiaomi.statistic.param.TrackParams

/**
 * 统计点
 */
interface DataSource2 {

    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * 设置用户 ID
     */
    fun setUserId(userId: String, countryCode: Int) {}

    /**
     * 统计
     */
    fun track(event: String, params: TrackParams)

    /**
     * flush数据
     */
    fun flush() {}

    /**
     * 名称
     */
    fun getName(): String
}
