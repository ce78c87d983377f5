/*
 * Builds an analytics action event, such as an expose or a click, and writes it into a Gson
 * JsonObject. Callers set fields on ActionEventBuilder and call build() to copy them into an
 * event. fillEventData, an override from the base event, then adds page, type, a serialized item
 * object, the page path and the ext text to the json it is given.
 */
package com.xiaomi.commonlib.statistic.event;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.commonlib.statistic.AnalyticsSdk;

public class ActionStatisticEvent extends BaseStatisticEvent {

    /**
     * Suggested values for eventType; setEventType accepts any string, and nothing here checks it
     * against these two.
     */
    public static final String TYPE_EXPOSE = "EXPOSE";
    public static final String TYPE_CLICK = "CLICK";
    private String pageName;
    private String eventType;
    /**
     * The constructor always replaces these initial values with the builder's values, so the
     * builder's defaults are the ones that take effect.
     */
    private String itemTitle = "null";
    private String itemSubtitle = "null";
    private String itemCategory;
    private String itemIndex;
    private String itemSource;
    private String itemStyle;
    private String itemTag;
    private JsonObject extJson;
    private String version;
    private JsonObject itemParams;


    /**
     * Item fields go under AnalyticsSdk keys whose names do not follow the field names: the title
     * goes under itemIdKey and the version under isH5. Keep this mapping when renaming fields.
     */
    @NonNull
    private static JsonObject fillActionJson(JsonObject json, JsonObject extJson, String pageName, String eventType,
                                             String itemTitle, String itemSubtitle, String itemCategory,
                                             String itemIndex, String itemSource,
                                             String itemStyle, String itemTag, JsonObject itemParams, String version) {
        json.addProperty("page", pageName);
        json.addProperty("type", eventType);

        // Item fields are gathered into a separate object and stored under item_param as its JSON
        // text, not as a nested object, so a reader must parse that string value again; e.g. a
        // title of "Home" ends up escaped inside the string.
        JsonObject itemParam = new JsonObject();
        itemParam.addProperty(AnalyticsSdk.itemIdKey, itemTitle);
        itemParam.addProperty(AnalyticsSdk.itemTypeKey, itemCategory);
        itemParam.addProperty(AnalyticsSdk.itemNameKey, itemSubtitle);
        itemParam.addProperty(AnalyticsSdk.sectionKey, itemIndex);
        itemParam.addProperty(AnalyticsSdk.subsectionKey, itemSource);
        itemParam.addProperty(AnalyticsSdk.posKey, itemStyle);
        itemParam.addProperty(AnalyticsSdk.contentIdKey, itemTag);
        itemParam.addProperty(AnalyticsSdk.isH5Key, version);
        itemParam.add(AnalyticsSdk.extKey, itemParams);
        json.addProperty("item_param", itemParam.toString());

        // buildPageHistory also pushes pageName into the shared page history, so every fill of this
        // event changes the path seen by later events.
        json.addProperty(AnalyticsSdk.pathKey, buildPageHistory(pageName));
        // A missing extJson is written as an empty string rather than being left out or written as
        // JSON null, so the ext key is always present.
        json.addProperty("ext", null == extJson ? "" : extJson.toString());

        return json;
    }

    /**
     * Writes into the caller's json instance; fillActionJson then adds the remaining keys to that
     * same object, and addProperty replaces any page, type, item_param, path or ext key already
     * there.
     */
    @Override
    protected void fillEventData(@NonNull JsonObject json) {
        json.addProperty("type", eventType);
        fillActionJson(json, extJson, pageName, eventType, itemTitle, itemSubtitle, itemCategory, itemIndex, itemSource, itemStyle, itemTag, itemParams, version);
    }

    /**
     * Copies every builder field by reference; the two JsonObjects are shared with the builder, so
     * changing them after build() also changes what this event writes.
     */
    private ActionStatisticEvent(ActionEventBuilder builder) {
        pageName = builder.pageName;
        eventType = builder.eventType;
        itemTitle = builder.itemTitle;
        itemSubtitle = builder.itemSubtitle;
        itemCategory = builder.itemCategory;
        itemIndex = builder.itemIndex;
        itemSource = builder.itemSource;
        itemStyle = builder.itemStyle;
        itemTag = builder.itemTag;
        extJson = builder.extJson;
        version = builder.version;
        itemParams = builder.itemParams;
    }

    /**
     * Any field never set keeps the builder default: title and subtitle are the literal text
     * "null", version is "0", the other strings are empty and the two JsonObjects are null.
     * Setters store values as given, null included. Each build() creates a new event from the
     * current state, so one builder can produce several events.
     */
    public static class ActionEventBuilder {

        private String pageName = "";
        private String eventType = "";
        private String itemTitle = "null";
        private String itemSubtitle = "null";
        private String itemCategory = "";
        private String itemIndex = "";
        private String itemSource = "";
        private String itemStyle = "";
        private String itemTag = "";
        private JsonObject extJson;
        private String version = "0";
        private JsonObject itemParams;


        public String getItemTag() {
            return itemTag;
        }

        public ActionEventBuilder setItemTag(String itemTag) {
            this.itemTag = itemTag;
            return this;
        }

        public ActionEventBuilder setExtJson(JsonObject jsonObject) {
            this.extJson = jsonObject;
            return this;
        }

        /**
         * Parses the text as a JSON object. If parsing throws or the result is not an object, the
         * exception is swallowed and the previous extJson is kept; e.g. "[1,2]" parses to an array
         * and the cast fails.
         */
        public ActionEventBuilder setExtJsonString(String jsonObject) {
            try {
                this.extJson = (JsonObject) JsonParser.parseString(jsonObject);
            } catch (Exception ignored) {
            }
            return this;
        }

        public ActionEventBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public String getVersion() {
            return version;
        }

        public ActionEventBuilder setItemParams(JsonObject params) {
            this.itemParams = params;
            return this;
        }

        public JsonObject getItemParams() {
            return itemParams;
        }

        public ActionEventBuilder setItemTitle(String title) {
            this.itemTitle = title;
            return this;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public ActionEventBuilder setItemSubtitle(String subTitle) {
            this.itemSubtitle = subTitle;
            return this;
        }

        public String getItemSubtitle() {
            return itemSubtitle;
        }

        public ActionEventBuilder setItemCategory(String category) {
            this.itemCategory = category;
            return this;
        }

        public String getItemCategory() {
            return itemCategory;
        }

        public ActionEventBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public String getPageName() {
            return pageName;
        }

        public ActionEventBuilder setItemStyle(String itemStyle) {
            this.itemStyle = itemStyle;
            return this;
        }

        public String getItemStyle() {
            return itemStyle;
        }

        public ActionEventBuilder setItemIndex(String itemIndex) {
            this.itemIndex = itemIndex;
            return this;
        }

        public String getItemIndex() {
            return itemIndex;
        }

        public ActionEventBuilder setItemSource(String itemSource) {
            this.itemSource = itemSource;
            return this;
        }

        public String getItemSource() {
            return itemSource;
        }

        public ActionEventBuilder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public String getEventType() {
            return eventType;
        }

        public ActionStatisticEvent build() {
            return new ActionStatisticEvent(this);
        }
    }
}
