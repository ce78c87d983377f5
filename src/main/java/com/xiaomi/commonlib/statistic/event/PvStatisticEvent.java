/*
 * Reports a page view. fillEventData writes event type PV, the page name and an item_param JSON
 * string holding the content id, plus an ext object with the category when one is set. It then
 * records the page in the shared history that later custom and item events read as their path.
 */
package com.xiaomi.commonlib.statistic.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.xiaomi.commonlib.statistic.AnalyticsSdk;

/**
 * PageView Event(PV)
 */
public class PvStatisticEvent extends BaseStatisticEvent {
    private final static String PV_TAG = "PvStatisticEvent";

    private final static String EVENT_TYPE_PV = "PV";
    private String itemId;
    private String pageName;
    private String category;

    @Override
    protected void fillEventData(@NonNull JsonObject data) {
        data.addProperty("event", EVENT_TYPE_PV);
        data.addProperty("page", pageName);
        JsonObject contentJsonObject = new JsonObject();
        contentJsonObject.addProperty(AnalyticsSdk.contentIdKey, itemId);
        // Category defaults to empty, so ext is left out unless a non-empty category was set;
        // "news" gives an ext of {"category":"news"}.
        if (!TextUtils.isEmpty(category)) {
            JsonObject extJsonObject = new JsonObject();
            extJsonObject.addProperty("category", category);
            contentJsonObject.add("ext", extJsonObject);
        }
        data.addProperty("item_param", contentJsonObject.toString());
        // Recorded after the fields are written; a repeated view of the same page adds nothing to
        // the history.
        recordPage(pageName);
    }

    /**
     * Reachable only through Builder, whose three fields are copied here.
     */
    private PvStatisticEvent(@NonNull Builder builder) {
        pageName = builder.pageName;
        itemId = builder.itemId;
        category = builder.category;
    }

    @SuppressWarnings({"UnusedReturnValue"})
    public static class Builder {
        private String itemId;
        private String pageName;
        private String category = "";

        public Builder() {
        }

        public String getCategory() {
            return category;
        }

        public String getItemId() {
            return itemId;
        }

        public String getPageName() {
            return pageName;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public PvStatisticEvent build() {
            return new PvStatisticEvent(this);
        }
    }

}
