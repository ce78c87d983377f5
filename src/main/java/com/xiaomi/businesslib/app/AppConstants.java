/*
 * Groups constants shared across the app into nested interfaces: build-type names, preference
 * keys, intent extra keys, paths, web addresses and a cache directory. Every field declared in an
 * interface is implicitly public, static and final. Each value here is therefore a compile-time
 * constant that javac copies into every class using it, so changing one only takes effect once
 * those classes are recompiled.
 */
package com.xiaomi.businesslib.app;

public interface AppConstants {
    /**
     * Build types are named here as strings, while AppConfig stores and returns the build type as
     * an int.
     */
    interface BuildTypes {
        String qaType = "qa";
        String debugType = "debug";
        String preleaseType = "prelease";
        String releaseType = "release";
    }


    interface RequestCodes {
        int requestCode = 1000;
    }

    interface ViewTypes {
        int typeFirst = 1;
        int typeSecond = 2;
        int typeThird = 3;
    }

    interface Status2 {
        int statusIdle = 0;
        int statusLoading = 1;
        int statusDone = 2;
        int statusError = 3;
    }

    /**
     * Has no members, so a class that implements it gains only the extra type.
     */
    interface Marker {
    }

    /**
     * Several values repeat across groups: codeLimit and RequestCodes.requestCode are both 1000,
     * and codeThree and codeFour equal typeThree and typeFour. A raw int therefore cannot tell
     * which constant produced it.
     */
    interface Codes {
        int codeOk = 0;
        int codeNone = -1;
        int codeLimit = 1000;
        int codeThree = 3;
        int codeFour = 4;
    }

    /**
     * Declared directly on AppConstants, so any class that implements the interface can use them
     * without a qualifier.
     */
    long firstLong = 1L;
    long secondLong = 2L;
    int typeTwo = 2;
    int typeThree = 3;
    int typeFour = 4;

    /**
     * Keys for preference storage; PrivacyUtils reads privacyRequested with a default of false.
     * Renaming a key leaves values already saved under the old text unreachable.
     */
    interface SpKeys {
        String spVideoNoRemind = "sp_video_no_remind";
        String spGuide = "sp_guide";
        String guideRequested = "guide_has_requested";
        String ageDialogLastTime = "sp_age_dialog_last_time";
        String audioGuide = "sp_audio_guide";
        String childRequested = "child_has_requested";
        String privacyRequested = "privacy_has_requested";
        String permissionRequested = "permission_has_requested";
        String appBootFirstTime = "app_boot_first_time";
        String videoRestTip = "sp_video_rest_tip";
        String mituNotificationState = "sp_mitu_notification_state";
        String vipStatusKey = "key_vip_status";
        String privacyKey = "sp_privacy_key";
        String homeGiftKey = "home_gift_key";
        String homeInfiniteCardDateKey = "home_infinitecard_date_key";
        String audioLocalHistoryKey = "audio_local_history_key";
        String vipLocalKey = "vip_local_key";
        String vipFreeCardKey = "vip_free_card_key";
        String apiParamLevelKey = "api_param_level";
    }

    interface VipPackages {
        String vipPackageGitv = "com.gitv.xiaomiertong.vip";
        String vipPackageCntv = "com.cntv.xiaomiertong.vip";
    }

    interface Modes {
        int modeNone = 0;
        int modeList = 1;
        int modeGrid = 2;
    }

    /**
     * Keys for intent extras. The sender and the receiver have to use the same constant, and two
     * keys with the same text would overwrite each other in one Bundle.
     */
    interface IntentKeys {
        String TAB_INDEX = "tab_index";
        String PUSH_TITLE = "push_title";
        String INTENT_AUTO_RECEIVE = "intent_active_auto_receive";
        String idKey = "id";
        String positionKey = "position";
        String indexKey = "index";
        String titleKey = "title";
        String urlKey = "url";
        String paramsKey = "params";
        String params2Key = "params2";
        String typeKey = "type";
        String type2Key = "type2";
        String blocksKey = "blocks";
        String feedApiKey = "feed_api";
        String mediaHistoryKey = "mediaHistory";
        String filterTypeKey = "filter_type";
        String goalsIdKey = "goals_id";
        String goalsNameKey = "goals_name";
        String productIdKey = "productId";
        String pageIdKey = "pageId";
        String orderFeeKey = "order_fee";
        String extraCouponKey = "extra_coupon";
        String couponCodeKey = "coupon_code";
        String mediaIdKey = "mediaId";
        String mediaTypeKey = "mediaType";
        String ciKey = "ci";
        String localPositionKey = "local_position";
        String playListIdKey = "playListId";
        String intentFromKey = "intent_from";

    }

    interface IntentConstants {
        /**
         * Concatenated at compile time from PathConstants.aiDetailsAction, so changing that action
         * also changes this intent URI.
         */
        String aiDetailsIntentUrl = "intent:#Intent;action=" + PathConstants.aiDetailsAction;
    }

    interface PathConstants {
        String fmRadioPath = "/api/fm/radio";  //fm接口
        String tvLeanPath = "/tv/lean/v";
        String aiDetailsAction = "mitv.intent.action.MITV_AI_DETAILS";
    }

    interface ActivityNames {
        String debugActivityPackage = "activity.mitukid.debug";
    }

    interface WebUrls {
        String beianUrl = "https://beian.miit.gov.cn";
        String serviceUrl = "https://www.vendor.example/service";
    }

    interface CacheNames {
        String cacheDir = "ACache/mine";
    }
}
