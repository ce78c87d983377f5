/*
 * Reports an item event, such as an exposure or a click. Builder collects page, event and item
 * fields with defaults, and the private constructor copies them. fillEventData then passes them to
 * fillItemEvent, which writes page and event, nests the item fields as a JSON string under
 * item_param, records the page path and adds the ext text. The item's own ext object and the
 * event-level ext object are kept apart.
 */
package com.xiaomi.commonlib.statistic.event;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.commonlib.statistic.AnalyticsSdk;

/**
 * item事件
 */
public class ItemStatisticEvent extends BaseStatisticEvent {

    public static final String TYPE_EXPOSE = "EXPOSE";
    public static final String TYPE_CLICK = "CLICK";

    private JsonObject extJson; //event:ext字段补充完整请求

    private JsonObject itemExtJson; //ItemParam:ext字段补充完整请求

    private String eventName;

    private String pageName;
    /**
     * The constructor replaces this with the Builder value, whose own default is also the text
     * "null".
     */
    private String itemId = "null";
    private String itemType = "null";
    private String itemTitle;
    private String itemSource;
    private String itemPosition;
    private String itemValue;
    private String itemExtra;
    private String itemIndex;

    /**
     * Arguments map by position, not by name: itemTitle lands under itemNameKey, itemSource under
     * sectionKey, itemPosition under subsectionKey, itemValue under posKey, itemExtra under
     * contentIdKey and itemIndex under isH5Key. Returns the same data object it was given.
     */
    @NonNull
    private static JsonObject fillItemEvent(@NonNull final JsonObject data, JsonObject ext, String pageName, String eventName,
                                            String itemId, String itemType, String itemName, String section, String subsection,
                                            String pos, String contentId, JsonObject itemExtJson, String isH5) {
        //event里面追加的扩展字段
        data.addProperty("page", pageName);
        data.addProperty("event", eventName);
        //补充要传的字段
        JsonObject itemParamContent = new JsonObject();
        itemParamContent.addProperty(AnalyticsSdk.itemIdKey, itemId);
        itemParamContent.addProperty(AnalyticsSdk.itemTypeKey, itemType);
        itemParamContent.addProperty(AnalyticsSdk.itemNameKey, itemName);
        itemParamContent.addProperty(AnalyticsSdk.sectionKey, section);
        itemParamContent.addProperty(AnalyticsSdk.subsectionKey, subsection);
        itemParamContent.addProperty(AnalyticsSdk.posKey, pos);
        itemParamContent.addProperty(AnalyticsSdk.contentIdKey, contentId);
        itemParamContent.addProperty(AnalyticsSdk.isH5Key, isH5);
        // Gson stores a null object as JSON null rather than skipping the key.
        itemParamContent.add(AnalyticsSdk.extKey, itemExtJson);

        // The item fields travel as a JSON string inside the event, not as a nested object.
        data.addProperty("item_param", itemParamContent.toString());
        // Also records pageName in the shared history before the path is read.
        data.addProperty(AnalyticsSdk.pathKey, buildPageHistory(pageName));
        //补充扩展字段
        data.addProperty("ext", ext == null ? "" : ext.toString());
        return data;
    }

    @Override
    protected void fillEventData(@NonNull JsonObject data) {
        // fillItemEvent writes the same value again, so the event key ends up holding eventName.
        data.addProperty("event", eventName);
        fillItemEvent(data, extJson, pageName, eventName, itemId, itemType, itemTitle, itemSource,
                itemPosition, itemValue, itemExtra, itemExtJson, itemIndex);
    }

    private ItemStatisticEvent(Builder builder) {
        pageName = builder.pageName;
        eventName = builder.eventName;

        itemId = builder.itemId;
        itemType = builder.itemType;
        itemTitle = builder.itemTitle;
        itemSource = builder.itemSource;
        itemPosition = builder.itemPosition;
        itemValue = builder.itemValue;
        itemExtra = builder.itemExtra;
        extJson = builder.extJson;
        itemIndex = builder.itemIndex;
        // extraObject feeds the item-level ext, while extJson above stays the event-level ext.
        itemExtJson = builder.extraObject;
    }


    @SuppressWarnings({"UnusedReturnValue"})
    public static class Builder {
        // Unset fields fall back to empty strings, to the text "null" for id and type, and to "0"
        // for itemIndex. The item_param keys therefore carry string values unless a setter passes
        // null.
        private String pageName = "";
        private String eventName = "";

        private String itemId = "null";
        private String itemType = "null";
        private String itemTitle = "";
        private String itemSource = "";
        private String itemPosition = "";
        private String itemValue = "";
        private String itemExtra = "";

        // itemExt
        private JsonObject extraObject;

        private String itemIndex = "0";

        public String getItemExtra() {
            return itemExtra;
        }


        public String getItemIndex() {
            return itemIndex;
        }

        public JsonObject getExtraObject() {
            return extraObject;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemType() {
            return itemType;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getPageName() {
            return pageName;
        }


        public String getItemValue() {
            return itemValue;
        }

        public String getItemSource() {
            return itemSource;
        }

        public String getItemPosition() {
            return itemPosition;
        }


        public String getEventName() {
            return eventName;
        }

        private JsonObject extJson; //扩展字段

        public Builder() {
        }

        public Builder setItemExtra(String itemExtra) {
            this.itemExtra = itemExtra;
            return this;
        }

        public Builder setExtJson(JsonObject extJson) {
            this.extJson = extJson;
            return this;
        }


        // Accepts only text that parses to a JSON object. Text that fails to parse, or that parses
        // to an array or a primitive, throws; the exception is caught and any earlier extJson is
        // left unchanged.
        public Builder parseExtJson(String extStr) {
            try {
                extJson = (JsonObject) JsonParser.parseString(extStr);
            } catch (Exception exception) {
                //ignore
            }
            return this;
        }

        // Stores the value as itemIndex, which ends up under isH5Key.
        public Builder setItemIndex(String isH5) {
            this.itemIndex = isH5;
            return this;
        }


        public Builder setExtraObject(JsonObject extraObject) {
            this.extraObject = extraObject;
            return this;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setItemValue(String itemValue) {
            this.itemValue = itemValue;
            return this;
        }

        public Builder setItemSource(String itemSource) {
            this.itemSource = itemSource;
            return this;
        }

        public Builder setItemPosition(String itemPosition) {
            this.itemPosition = itemPosition;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public ItemStatisticEvent build() {
            return new ItemStatisticEvent(this);
        }
    }

}
