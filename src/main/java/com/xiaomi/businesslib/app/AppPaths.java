package com.xiaomi.businesslib.app;

/**
 * Pages the VIP purchase opens by route: web pages of the portal host (the host of UrlConfig's
 * pages), so the router hands them to the web container.
 */
public final class AppPaths {
    private static final String PORTAL = UrlConfig.host("https://portal.example/");

    /** The member privileges page; the privilege's tab is given as ?tab=n. */
    public static final String VIP_POWER = PORTAL + "vipPower";
    /** The member agreement the purchase page asks to accept. */
    public static final String VIP_LICENSE = PORTAL + "vipAgreement";
    /** The exchange of the extra rights that come with some products. */
    public static final String EXCHANGE_RIGHTS = PORTAL + "exchangeRights";

    private AppPaths() {
    }
}
