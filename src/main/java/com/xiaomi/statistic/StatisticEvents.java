/*
 * Event-name strings that OneTrackStatistic treats specially: page_view drives page-source
 * tracking, and none of these five names gets a ref_tip.
 */
package com.xiaomi.statistic;

public final class StatisticEvents {

    /**
     * 页面事件相关
     */
    public static final String PAGE_VIEW = "page_view";

    /**
     * 对话框出现相关
     */
    public static final String WINDOW_SHOW = "window_show";

    /**
     * 对话框点击事件
     */
    public static final String WINDOW_CLICK = "window_click";

    /**
     * 免费券状态
     */
    public static final String FREECARD_INFO = "freecard_info";
    /**
     * 视频操作信息
     */
    public static final String VIDEO_OPERATION = "video_operation";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private StatisticEvents() {

    }
}
