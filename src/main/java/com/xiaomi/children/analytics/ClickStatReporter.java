/*
 * Reports clicks on two buttons, search and parent center. Each method maps the channel string to
 * a fixed tip, builds TrackParams from a TrackEventBuilder with that tip, adds the element name
 * and type, and passes the params to TrackController.INSTANCE.trackClick. The methods share no
 * state and can be called in any order.
 */
package com.xiaomi.children.analytics;

import com.xiaomi.children.analytics.StatConstants.AppChannels;
import com.xiaomi.children.analytics.StatConstants.ElementKind;
import com.xiaomi.children.analytics.StatConstants.StatKeys;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.param.TrackParams;

/**
 * 点击事件统计上报工具类
 * <p>
 * 根据当前channel标识选择对应的tip，上报按钮点击事件。
 * <p>
 * 埋点上报字段说明：
 * - element_name：点击的功能名称（如“搜索”、“家长中心”）
 * - element_type：元素类型，固定为 "btn"
 */
public class ClickStatReporter {

    /**
     * 记录搜索按钮点击事件
     *
     * @param channel 当前channel标识（如 mituAPP-feature、mituAPP-VIP 等）
     */
    public static void reportSearchClick(String channel) {
        String tip;

        // Switching on a String first calls channel.hashCode(), so a null channel throws
        // NullPointerException before any event is sent. The channel must exactly match, including
        // case, one of the StatConstants.AppChannels values to get a non-empty tip.
        switch (channel) {
            case AppChannels.APP_FEATURE:
                tip = "115.3.0.1.2955";
                break;
            case AppChannels.APP_VIP:
                tip = "115.5.0.1.2957";
                break;
            case AppChannels.APP_EG:
                tip = "115.7.0.1.2959";
                break;
            case AppChannels.APP_YY:
                tip = "115.6.0.1.2958";
                break;
            case AppChannels.APP_MF:
                tip = "115.8.0.1.2960";
                break;
            case AppChannels.APP_WD:
                tip = "115.4.0.1.2956";
                break;
            case AppChannels.APP_KIDS_RADIO:
                tip = "115.28.0.1.9361";
                break;
            case AppChannels.APP_AI_CLASS_KIDS:
                tip = "115.34.0.1.14951";
                break;
            // Any channel not listed still reports the click, only with an empty tip.
            default:
                tip = "";
                break;
        }
        // Only the tip goes through the builder. Element name and type are put after getParams()
        // directly on the object that trackClick receives.
        TrackParams params = new TrackEventBuilder()
                .setTip(tip)
                .getParams();

        params.putString(StatKeys.KEY_ELEMENT_NAME, "搜索");
        // element_type is btn in both methods, via ElementKind.BTN_KIND.
        params.putString(StatKeys.KEY_ELEMENT_TYPE, ElementKind.BTN_KIND);
        TrackController.INSTANCE.trackClick(params);
    }

    /**
     * 记录家长中心按钮点击事件
     *
     * @param channel 当前channel标识（如 mituAPP-feature、mituAPP-VIP 等）
     */
    public static void reportParentCenterClick(String channel) {
        String tip;

        // Same channels in the same order as reportSearchClick, but each maps to a different tip,
        // so adding a channel means extending both switches.
        switch (channel) {
            case AppChannels.APP_FEATURE:
                tip = "115.3.0.1.2949";
                break;
            case AppChannels.APP_VIP:
                tip = "115.5.0.1.2951";
                break;
            case AppChannels.APP_EG:
                tip = "115.7.0.1.2953";
                break;
            case AppChannels.APP_YY:
                tip = "115.6.0.1.2952";
                break;
            case AppChannels.APP_MF:
                tip = "115.8.0.1.2954";
                break;
            case AppChannels.APP_WD:
                tip = "115.4.0.1.2950";
                break;
            case AppChannels.APP_KIDS_RADIO:
                tip = "115.28.0.1.9360";
                break;
            case AppChannels.APP_AI_CLASS_KIDS:
                tip = "115.34.0.1.14950";
                break;
            default:
                tip = "";
                break;
        }
        TrackParams params = new TrackEventBuilder()
                .setTip(tip)
                .getParams();

        params.putString(StatKeys.KEY_ELEMENT_NAME, "家长中心");
        params.putString(StatKeys.KEY_ELEMENT_TYPE, ElementKind.BTN_KIND);
        TrackController.INSTANCE.trackClick(params);
    }
}
