/*
 * Holds the string constants the analytics code uses as statistic ids and event parameter keys,
 * grouped into nested annotation and interface types. Fields in interfaces and annotation types
 * are implicitly public static final, so they are compile-time constants that the switches in
 * ClickStatReporter can use as case labels. The groups hold values only, and nothing here checks
 * that a parameter takes one of their values.
 */
package com.xiaomi.children.analytics;

/**
 * Constants for usage statistics.
 * <p>
 * This interface serves as a catalog of analytics event identifiers
 * and parameter keys.
 */
public interface StatConstants {

    /**
     * Page identifier constants
     */
    @interface PageIds {
        /**
         * The number in each name does not follow value order; for example, PAGE_ID_13 is 2935 and
         * sits between PAGE_ID_3 and PAGE_ID_4.
         */
        String PAGE_ID_1 = "2786";
        String PAGE_ID_2 = "2787";

        String PAGE_ID_3 = "2788";
        String PAGE_ID_13 = "2935";
        String PAGE_ID_4 = "3019";

        String PAGE_ID_5 = "2980";
        String PAGE_ID_6 = "2981";
        String PAGE_ID_7 = "2982";
        String PAGE_ID_8 = "2983";
        String PAGE_ID_9 = "2984";
        String PAGE_ID_10 = "2985";

        String PAGE_ID_11 = "2986";
        String PAGE_ID_12 = "2987";

        String PAGE_ID_14 = "3942";
        String PAGE_ID_15 = "3943";
        String PAGE_ID_16 = "4066";
    }

    /**
     * Page reference ID formats for different modules
     * <p>
     * Format: "115.{module}|%s.0.1.{pageId}"
     * </p>
     */
    @interface PageRefFormats {
        /**
         * Each format takes one argument for %s: String.format(PAGE_REF_3, "abc") gives
         * "115.3|abc.0.1.2753". The segment after 115. always equals the number in the field name.
         */
        String PAGE_REF_3 = "115.3|%s.0.1.2753";
        String PAGE_REF_4 = "115.4|%s.0.1.2754";

        String PAGE_REF_5 = "115.5|%s.0.1.2755";
        String PAGE_REF_6 = "115.6|%s.0.1.2756";
        String PAGE_REF_7 = "115.7|%s.0.1.2757";
        String PAGE_REF_8 = "115.8|%s.0.1.2758";

        String PAGE_REF_9 = "115.9|%s.0.1.2759";
        String PAGE_REF_10 = "115.10|%s.0.1.2760";
        String PAGE_REF_11 = "115.11|%s.0.1.2761";
        String PAGE_REF_12 = "115.12|%s.0.1.2762";
        String PAGE_REF_28 = "115.28|%s.0.1.9354";
        String PAGE_REF_34 = "115.34|%s.0.1.14939";
    }

    @interface AppChannels {
        /**
         * ClickStatReporter matches these with String switch cases, so the exact spelling and case
         * of each value matter.
         */
        String APP_FEATURE = "mituAPP-feature";
        String APP_VIP = "mituAPP-VIP";
        String APP_EG = "mitu-appeg";
        String APP_YY = "mituAPP-yy";
        String APP_MF = "mitu-Appmf";
        String APP_WD = "mituAPP-wd";
        String APP_KIDS_RADIO = "mitukids_radio";
        String APP_AI_CLASS_KIDS = "AIclass_MITu_kids";
    }

    /**
     * Same value as the leading segment of every tip in ClickStatReporter and of every
     * PageRefFormats entry.
     */
    String MODULE_CODE = "115";

    /**
     * Level/tier codes for navigation hierarchy
     */
    @interface LevelCodes {
        /**
         * Serves as the value set for PageStatProvider.getSourceType.
         */
        String LEVEL_0 = "0";
        String LEVEL_1 = "1";
        String LEVEL_1_ALT = "1"; // Duplicate value
        String LEVEL_2 = "2";
        String LEVEL_3 = "3";
    }


    /**
     * Index/position codes for list item position
     */
    @interface IndexCodes {
        /**
         * Serves as the value set for PageStatProvider.getEntryType; each value is the number in
         * its name, from 0 through 14.
         */
        String INDEX_0 = "0";
        String INDEX_1 = "1";
        String INDEX_2 = "2";
        String INDEX_3 = "3";
        String INDEX_4 = "4";
        String INDEX_5 = "5";
        String INDEX_6 = "6";
        String INDEX_7 = "7";
        String INDEX_8 = "8";
        String INDEX_9 = "9";
        String INDEX_10 = "10";
        String INDEX_11 = "11";
        String INDEX_12 = "12";
        String INDEX_13 = "13";
        String INDEX_14 = "14";
    }

    /**
     * Element type constants
     */
    @interface ElementKind {
        String ALBUM_KIND = "album";
        /**
         * BTN_KIND is the element_type that ClickStatReporter writes.
         */
        String BTN_KIND = "btn";
        String TAB_KIND = "tab";
    }

    /**
     * Operation state constants
     */
    @interface OperationState {
        String ACTION_ADD = "add";
        String ACTION_DELETE = "delete";
        String STATE_ON = "on";
        String STATE_OFF = "off";

        String RESULT_SUCCESS = "success";
        String RESULT_FAIL = "fail";
    }

    /**
     * Push notification flags
     */
    interface PushFlags {
        /**
         * Unlike its annotation siblings, PushFlags is a plain interface, and it mixes String
         * flags with the int TYPE_ONE.
         */
        String FLAG_ON = "1";
        String FLAG_OFF = "0";
        String PUSH_SOURCE = "push";
        int TYPE_ONE = 1;
    }

    /**
     * Statistics parameter keys
     */
    @interface StatKeys {
        String KEY_SECTION_ID = "section_id";
        String KEY_SECTION_NAME = "section_name";

        String KEY_ASSET_ID = "asset_id";
        String KEY_ASSET_NAME = "asset_name";
        String KEY_STATE = "state";
        String KEY_PRODUCT_ID = "product_id";
        String KEY_PRODUCT_NAME = "product_name";
        String KEY_PRODUCT_PRICE = "product_price";
        String KEY_REAL_PRICE = "real_price";
        String KEY_REF_TIP = "ref_tip";

        String KEY_LOGIN_TYPE = "login_type";

        String KEY_NOTIFY_NAME = "notify_name";

        String KEY_ELEMENT_ID = "element_id";
        /**
         * KEY_ELEMENT_NAME and KEY_ELEMENT_TYPE are the two keys that both ClickStatReporter
         * methods set on each click.
         */
        String KEY_ELEMENT_NAME = "element_name";
        String KEY_ELEMENT_TYPE = "element_type";
    }

    @interface SettingsEntry {
        /** 登录 */
        String LOGIN_SOURCE = "login";
        /** 黑名单 */
        String BLACKLIST_SOURCE = "blacklist";
        /** 播放列表 */
        String PLAYLIST_SOURCE = "playlist";
        /** 设置 */
        String SETTINGS_SOURCE = "settings";
    }
}
