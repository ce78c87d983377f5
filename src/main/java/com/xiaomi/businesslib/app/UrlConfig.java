package com.xiaomi.businesslib.app;

/**
 * All fields stay null until setBaseUrl is called, and every call rebuilds all of them.
 */
public class UrlConfig {
    public static String userAgreementUrl;
    public static String privacyAgreementUrl;
    public static String growthReportUrl;
    public static String feedbackUrl;
    public static String shareVideoUrl;
    public static String landscapeAgreementUrl;
    public static String landscapeRightsUrl;
    public static String termPageUrl;
    public static String privacyChecklistUrl;
    public static String thirdpartyDataUrl;

    private static String baseUrl;

    /**
     * The system property that names the local content server of a run (stubs/server), which is
     * then the JVM's HTTP proxy: -Dmitu.server=127.0.0.1:PORT.
     */
    public static final String SERVER_PROPERTY = "mitu.server";

    /**
     * A host as the app reaches it: as given, or, when a run names the content server, the same
     * host over plain HTTP, which goes to the server.
     */
    public static String host(String url) {
        return System.getProperty(SERVER_PROPERTY) == null ? url : url.replaceFirst("^https:", "http:");
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;

        userAgreementUrl = baseUrl + "userAgreement";
        privacyAgreementUrl = baseUrl + "privacyAgreement";
        growthReportUrl = baseUrl + "growthReport";
        feedbackUrl = baseUrl + "feedback";
        // Format template: fill it with two strings followed by one integer, in that order.
        shareVideoUrl = baseUrl + "shareVideo?ptf=%s&mediaid=%s&mediatype=%d";

        landscapeAgreementUrl = baseUrl + "landscapeAgreement";
        landscapeRightsUrl = baseUrl + "landscapeRights";
        termPageUrl = baseUrl + "activity/term/main";
        privacyChecklistUrl = baseUrl + "privacyChecklist";
        thirdpartyDataUrl = baseUrl + "thirdpartData";


    }

}
