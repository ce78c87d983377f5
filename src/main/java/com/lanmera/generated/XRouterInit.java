/*
 * Maps route paths to activity class names in the router, one register call per page; init must
 * run before routing to any of them.
 */
package com.lanmera.generated;

import com.lanmera.xrouter.android.XRouter;

public class XRouterInit {

    public static void register(String scheme, String host, String path, String className) {
        String pathMapping;
        if (scheme != null && scheme.length() > 0 && !"null".equals(scheme.toLowerCase())) {
            pathMapping = scheme + "://" + host + path;
        } else {
            pathMapping = path;
        }
        XRouter.registerPage(pathMapping, className);
    }

    public static void init() {
        register("", "", "/vdetail", "com.xiaomi.children.video.VideoPlayerActivity");
        register("", "", "/guide", "com.xiaomi.children.guide.IntroActivity");
        register("", "", "/cmsfeed", "com.xiaomi.children.cmsfeed.RowsCmsFeedActivity");
        register("", "", "/redeem_code", "com.xiaomi.children.vip.activity.RedeemCodeActivity");
        register("", "", "/vip", "com.xiaomi.children.vip.activity.VipProductActivity");
        // The only entry with a scheme; its wildcard host and path send such web links to the web
        // view activity.
        register("http", "*", "/*", "com.xiaomi.children.webview.WebViewActivity");
        register("", "", "/search", "com.xiaomi.children.search.activity.SearchHomepageActivity");
        register("", "", "/filter_videos", "com.xiaomi.children.search.activity.FilterVideosActivity");
        register("", "", "/filter", "com.xiaomi.children.search.activity.SearchFilterActivity");
        register("", "", "/guardian_more", "com.xiaomi.children.guardian.GuardianMoreActivity");
        register("", "", "/guardian", "com.xiaomi.children.guardian.GuardianActivity");
        register("", "", "/coupon", "com.xiaomi.children.guardian.coupon.CouponActivity");
        register("", "", "/mainpage", "com.xiaomi.children.home.HomeActivity");
        register("", "", "/mine", "com.xiaomi.children.mine.MineActivity");
    }
}
