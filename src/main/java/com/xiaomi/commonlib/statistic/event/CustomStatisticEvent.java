/*
 * Reports a custom event that carries a caller-chosen event name, a page, optional JSON parameters
 * and the recent page path. Instances are made only through Builder and are sent with report().
 */
package com.xiaomi.commonlib.statistic.event;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.xiaomi.commonlib.statistic.AnalyticsSdk;

public class CustomStatisticEvent extends BaseStatisticEvent {
    private final static String CUSTOM_TAG = "CustomStatisticEvent";
    private final static String EVENT_TYPE_DIY = "DIY";

    private String eventName;
    private String pageName;
    private JsonObject eventParam;

    @Override
    protected void fillEventData(@NonNull JsonObject data) {
        // Gson replaces an existing member, so the later eventName write wins and the DIY value is
        // not kept.
        data.addProperty("event", EVENT_TYPE_DIY);
        data.addProperty("page", pageName);
        data.addProperty("event", eventName);
        // This empty ext is replaced in report() when extras is non-empty.
        data.addProperty("ext", "");
        // Parameters go in as serialized JSON text, or as an empty string when none were set.
        data.addProperty("e_param", (eventParam != null ? eventParam.toString() : ""));
        // buildPageHistory also records pageName, so after pages A and B the path for page C reads
        // "A/B/C/".
        data.addProperty(AnalyticsSdk.pathKey, buildPageHistory(pageName));
    }

    private CustomStatisticEvent(@NonNull Builder builder) {
        eventParam = builder.eventParam;
        eventName = builder.eventName;
        pageName = builder.pageName;
    }

    @SuppressWarnings({"UnusedReturnValue"})
    public static class Builder {
        private String eventName;
        private String pageName;
        private JsonObject eventParam;

        public Builder() {
        }

        public String getEventName() {
            return eventName;
        }

        public String getPageName() {
            return pageName;
        }

        public JsonObject getEventParam() {
            return eventParam;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setEventParam(JsonObject extParam) {
            this.eventParam = extParam;
            return this;
        }

        public CustomStatisticEvent build() {
            return new CustomStatisticEvent(this);
        }
    }

}
