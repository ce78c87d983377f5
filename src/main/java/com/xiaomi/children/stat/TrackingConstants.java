/*
 * Groups the string constants for usage statistics: the app number, channel names, event IDs,
 * element types, page sequence and tab index codes, result values, param keys, page names, push
 * states and spm format strings. Most groups are nested annotation types, whose fields are
 * implicitly public static final, so they also serve as marker annotations, as on the PageSpecs
 * methods; PushConstants is a plain interface. ElementReporter switches on AppChannels and fills
 * ElementKeys entries with ElementTypes values.
 */
package com.xiaomi.children.stat;

/**
 * 通用统计常量
 * 收集所有event ID、需要上报的param
 */
public interface TrackingConstants {
    /** 统计用 APP 编号 **/
    String APP_ID = "115";

    /** APP 渠道 **/
    @interface AppChannels {
        /**
         * These are the values ElementReporter compares exactly against its appChannel argument,
         * so case matters: "mitu-Appmf" matches CHANNEL_MF, but "mitu-appmf" matches nothing.
         */
        String CHANNEL_FEATURE = "mituAPP-feature";
        String CHANNEL_VIP = "mituAPP-VIP";
        String CHANNEL_YY = "mituAPP-yy";
        String CHANNEL_EG = "mitu-appeg";
        String CHANNEL_MF = "mitu-Appmf";
        String CHANNEL_WD = "mituAPP-wd";
    }

    /* ====== event ID ====== */

    @interface EventIds {
        String EVENT_2786 = "2786";
        String EVENT_2787 = "2787";
        String EVENT_2788 = "2788";
        String EVENT_3019 = "3019";
        String EVENT_2935 = "2935";
        String EVENT_2980 = "2980";
        String EVENT_2981 = "2981";
        String EVENT_2982 = "2982";
        String EVENT_2983 = "2983";
        String EVENT_2984 = "2984";
        String EVENT_2985 = "2985";
        String EVENT_2986 = "2986";
        String EVENT_2987 = "2987";
        String EVENT_3942 = "3942";
        String EVENT_3943 = "3943";
        String EVENT_4066 = "4066";
    }

    /**
     * ElementReporter stores BTN under ELEMENT_TYPE_KEY for its button clicks.
     */
    @interface ElementTypes {
        /** 元素类型： TAB **/
        String TAB = "tab";
        /** 元素类型： 专辑 **/
        String ALBUM = "album";
        /** 元素类型： 按钮 **/
        String BTN = "btn";
    }

    /**
     * 页面seq code
     */
    @interface SequenceCodes {
        /**
         * PageSpecs.getSeqCode carries this annotation, but the annotation declares no elements,
         * so the compiler does not limit the returned strings to these values.
         */
        String SEQ_0 = "0";
        String SEQ_1 = "1";
        String SEQ_2 = "2";
        String SEQ_3 = "3";
        String SEQ_4 = "4";
        String SEQ_5 = "5";
        String SEQ_6 = "6";
        String SEQ_7 = "7";
        String SEQ_8 = "8";
        String SEQ_9 = "9";
        String SEQ_10 = "10";
        String SEQ_11 = "11";
        String SEQ_12 = "12";
        String SEQ_13 = "13";
        String SEQ_14 = "14";
    }

    /**
     * 桌面 tab index code
     */
    @interface NavIndexes {
        /**
         * INDEX_1A and INDEX_1B share the value "1", so a string comparison cannot tell them
         * apart.
         */
        String INDEX_0 = "0";
        String INDEX_1A = "1";
        String INDEX_1B = "1";
        String INDEX_2 = "2";
        String INDEX_3 = "3";
    }

    /* ====== event Params ====== */

    /** 动作结果取值 **/
    @interface OperationResult {
        /**
         * Values for an action's result, from success or fail to add, delete, on and off.
         */
        String SUCCESS = "success";
        String FAIL = "fail";
        String ADD = "add";
        String DELETE = "delete";
        String ON = "on";
        String OFF = "off";
    }

    /**
     * Keys passed to EventParams.putString; ElementReporter uses ELEMENT_NAME_KEY and
     * ELEMENT_TYPE_KEY.
     */
    @interface ElementKeys {
        String ELEMENT_ID_KEY = "element_id";
        String ELEMENT_NAME_KEY = "element_name";
        String ELEMENT_TYPE_KEY = "element_type";
        String SECTION_ID_KEY = "section_id";
        String SECTION_NAME_KEY = "section_name";
        String ASSET_ID_KEY = "asset_id";
        String ASSET_NAME_KEY = "asset_name";
        String STATE_KEY = "state";
        String PRODUCT_ID_KEY = "product_id";
        String PRODUCT_NAME_KEY = "product_name";
        String PRODUCT_PRICE_KEY = "product_price";
        String REAL_PRICE_KEY = "real_price";
        String REF_TIP_KEY = "ref_tip";
        /**
         * 用户登录使用的方式
         */
        String LOGIN_TYPE_KEY = "login_type";
        /**
         * 消息推送name
         */
        String NOTIFY_NAME_KEY = "notify_name";
    }

    @interface PageNames {
        String PAGE_SETTINGS = "settings";
        String PAGE_LOGIN = "login";
        String PAGE_BLACKLIST = "blacklist";
        String PAGE_PLAYLIST = "playlist";
    }

    /**
     * A plain nested interface rather than an annotation type; it holds push states as strings,
     * and the on state also as the int STATE_ON_CODE.
     */
    interface PushConstants {
        String STATE_ON = "1";
        String STATE_OFF = "0";
        int STATE_ON_CODE = 1;
        String PUSH_CHANNEL = "push";
    }

    @interface SpmTemplates {
        /**
         * Format strings with one %s slot, e.g. String.format(SPM_FORMAT_1, "2") gives
         * "115.3|2.0.1.2753".
         */
        String SPM_FORMAT_1 = "115.3|%s.0.1.2753";
        String SPM_FORMAT_2 = "115.4|%s.0.1.2754";
        String SPM_FORMAT_3 = "115.5|%s.0.1.2755";
        String SPM_FORMAT_4 = "115.6|%s.0.1.2756";
        String SPM_FORMAT_5 = "115.7|%s.0.1.2757";
        String SPM_FORMAT_6 = "115.8|%s.0.1.2758";
        String SPM_FORMAT_7 = "115.9|%s.0.1.2759";
        String SPM_FORMAT_8 = "115.10|%s.0.1.2760";
        String SPM_FORMAT_9 = "115.11|%s.0.1.2761";
        String SPM_FORMAT_10 = "115.12|%s.0.1.2762";
    }
}
