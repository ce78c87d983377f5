package com.elrerel.sdk.common;

/**
 * Stand-in for the payment SDK's settings (the SDK is not rebuilt): the hosts and service id that
 * the app's staging switch (StagingConfig) rewrites. The stand-in reaches no host.
 */
public final class CommonConstants {
    /** Debug logging (stack traces in the log). */
    public static boolean DEBUG = false;
    public static boolean STAGING = false;
    public static boolean ACCOUNT_PREVIEW = false;
    public static String URL_ACCOUNT_BASE = "";
    public static String URL_BASE_DEFAULT = "";
    public static String URL_BASE = "http://billing.example";
    public static String SERVICE_ID_DEFAULT = "";
    public static String SERVICE_ID = "";
    public static String URL_WEB_BASE = "";

    private CommonConstants() {
    }

    /** A path of the billing server. */
    public static String getUrl(String path) {
        return URL_BASE + "/" + path;
    }
}
