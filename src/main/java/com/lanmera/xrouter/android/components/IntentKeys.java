package com.lanmera.xrouter.android.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Request fields the router itself reads; the reserved ones are not copied into the intent
 * extras.
 */
public final class IntentKeys {
    public static final String WEB_URL = "com.lanmera.xrouter.activity.web_url";
    public static final String INTENT_EXTRA = "com.lanmera.xrouter.activity.intent_extra";
    public static final String REQUEST_CODE = "com.lanmera.xrouter.activity.request_code";
    /** Set to true on requests that come from outside the app; see RequestGuard. */
    public static final String FROM_EXTERNAL = "com.lanmera.xrouter.activity.from_external";
    /** Set to true to open the page without a transition animation. */
    public static final String NO_ANIMATION = "com.lanmera.xrouter.activity.no_animation";

    public static final Set<String> RESERVED_KEYS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            INTENT_EXTRA, REQUEST_CODE, FROM_EXTERNAL, NO_ANIMATION)));

    private IntentKeys() {
    }
}
