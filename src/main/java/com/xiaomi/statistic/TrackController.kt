/*
 * Sends each tracking event to every registered DataSource2, in the order they were registered.
 * Sources are added by init, which also initializes each one right away. Events sent before init
 * reach no source, and passing the same source to init twice registers it twice. User ID and flush
 * calls reach the sources the same way.
 */
package com.xiaomi.statistic

import android.content.Context
import android.text.TextUtils
import com.xiaomi.library.thread.Logger2
import com.xiaomi.statistic.onetrack.OneTrackStatistic
import com.xiaomi.statistic.param.TrackParams

object TrackController {

    private const val TAG = "TrackController"

    const val VIEW = "view"
    const val PAGE_VIEW = "page_view"
    const val EXPOSE = "expose"
    const val CLICK = "click"

    /**
     * Registration order is dispatch order, and duplicates are not filtered out.
     */
    private var sources = ArrayList<DataSource2>()

    /**
     * 分发统计
     */
    private fun dispatchEvent(event: String, params: TrackParams) {
        Logger2.log(TAG, "track " + event + " is : " + params.params)
        sources.forEach {
            it.track(event, params)
        }
    }

    /**
     * 获取 sourceId
     */
    val sourceId: String
        get() {
            // Returns the name of the first OneTrackStatistic source, or an empty string when none
            // is registered.
            sources.forEach {
                if (it is OneTrackStatistic) {
                    return it.getName()
                }
            }
            return ""
        }

    /**
     * 初始化
     */
    fun init(context: Context, vararg dataSources: DataSource2) {
        dataSources.forEach {
            sources.add(it)
            it.init(context)
        }
    }

    /**
     * 设置用户 ID
     */
    fun setUserId(userId: String, countryCode: Int) {
        sources.forEach {
            it.setUserId(userId, countryCode)
        }
    }

    /**
     * 统计发送
     */
    fun flush() {
        sources.forEach {
            it.flush()
        }
    }

    /**
     * 跟踪点击
     */
    fun trackClick(params: TrackParams) {
        dispatchEvent(CLICK, params)
    }

    fun trackEvent(event: String, params: TrackParams) {
        // An empty event name is dropped without being logged or dispatched.
        if (!TextUtils.isEmpty(event)) {
            dispatchEvent(event, params)
        }
    }

    /**
     * 跟踪曝光
     */
    fun trackExpose(params: TrackParams) {
        dispatchEvent(EXPOSE, params)
    }

    /**
     * 跟踪view
     */
    fun trackView(params: TrackParams) {
        dispatchEvent(VIEW, params)
    }

}
