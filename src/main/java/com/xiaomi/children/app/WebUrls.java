/*
 * Fixed web page addresses kept as constants on an interface.
 */
package com.xiaomi.children.app;

public interface WebUrls {

    String USER_AGREEMENT_URL = "https://web.example/userAgreement";
    String PRIVACY_AGREEMENT_URL = "https://web.example/privacyAgreement";
    String GROWTH_REPORT_URL = "https://web.example/growthReport";
    String FEEDBACK_URL = "https://web.example/feedback";
    /**
     * Template for String.format: the first %s fills ptf and the second fills mediaid, in that
     * order.
     */
    String SHARE_VIDEO_URL = "https://web.example/shareVideo?ptf=%s&mediaid=%s";

    String MEMBER_AGREEMENT_URL = "https://web.example/memberAgreement";
    String MEMBER_RIGHTS_URL = "https://web.example/memberRights";
}
