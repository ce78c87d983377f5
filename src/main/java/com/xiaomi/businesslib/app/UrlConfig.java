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
