/*
 * Reports button clicks to TrackEvents: each method maps the app channel to a fixed spm tip,
 * builds event params from that tip, adds an element name and the btn type, and sends the params
 * as a click.
 */
package com.xiaomi.children.stat;

import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.tracking.param.EventParams;

public class ElementReporter {

    /**
     * Tracks a click on the search button; every tip in this class starts with the value of
     * APP_ID, then a second segment that depends on the channel, e.g. CHANNEL_VIP gives
     * "115.5.0.1.2957".
     */
    public static void reportSearchClick(String appChannel) {
        String spmTip = "";
        // Switching on a null channel throws NullPointerException; a channel that matches no case
        // leaves the tip empty, and the click is still tracked.
        switch (appChannel) {
            case TrackingConstants.AppChannels.CHANNEL_FEATURE:
                spmTip = "115.3.0.1.2955";
                break;
            case TrackingConstants.AppChannels.CHANNEL_VIP:
                spmTip = "115.5.0.1.2957";
                break;
            case TrackingConstants.AppChannels.CHANNEL_EG:
                spmTip = "115.7.0.1.2959";
                break;
            case TrackingConstants.AppChannels.CHANNEL_YY:
                spmTip = "115.6.0.1.2958";
                break;
            case TrackingConstants.AppChannels.CHANNEL_MF:
                spmTip = "115.8.0.1.2960";
                break;
            case TrackingConstants.AppChannels.CHANNEL_WD:
                spmTip = "115.4.0.1.2956";
                break;
        }

        // The builder takes the tip, and the params it returns get the element name and type
        // before trackClick sends them.
        EventParams params = new TrackEvents.EventBuilder()
                .setTip(spmTip).getEvent();
        params.putString(TrackingConstants.ElementKeys.ELEMENT_NAME_KEY, "搜索");
        params.putString(TrackingConstants.ElementKeys.ELEMENT_TYPE_KEY, TrackingConstants.ElementTypes.BTN);
        TrackEvents.trackClick(params);
    }

    /**
     * 家长中心 按钮点击 上报
     */
    public static void reportFamilyCenterClick(String appChannel) {
        String spmTip = "";
        // Same channel mapping as reportSearchClick but with different tips, e.g. CHANNEL_WD gives
        // "115.4.0.1.2950"; an unmatched channel again leaves the tip empty.
        switch (appChannel) {
            case TrackingConstants.AppChannels.CHANNEL_FEATURE:
                spmTip = "115.3.0.1.2949";
                break;
            case TrackingConstants.AppChannels.CHANNEL_VIP:
                spmTip = "115.5.0.1.2951";
                break;
            case TrackingConstants.AppChannels.CHANNEL_EG:
                spmTip = "115.7.0.1.2953";
                break;
            case TrackingConstants.AppChannels.CHANNEL_YY:
                spmTip = "115.6.0.1.2952";
                break;
            case TrackingConstants.AppChannels.CHANNEL_MF:
                spmTip = "115.8.0.1.2954";
                break;
            case TrackingConstants.AppChannels.CHANNEL_WD:
                spmTip = "115.4.0.1.2950";
                break;
        }

        EventParams params = new TrackEvents.EventBuilder()
                .setTip(spmTip).getEvent();
        params.putString(TrackingConstants.ElementKeys.ELEMENT_NAME_KEY, "家长中心");
        params.putString(TrackingConstants.ElementKeys.ELEMENT_TYPE_KEY, TrackingConstants.ElementTypes.BTN);
        TrackEvents.trackClick(params);
    }
}
