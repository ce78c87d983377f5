package com.lanmera.xrouter.android.components;

import com.lanmera.xrouter.android.core.NavigationContext;

/**
 * Permission check of the routes registered with checkPermission: a request marked as coming from
 * outside the app (IntentKeys.FROM_EXTERNAL) is refused.
 */
public final class RequestGuard {

    private RequestGuard() {
    }

    /**
     * @param fromExternalByDefault how a request without the mark counts
     */
    public static boolean isAllowed(NavigationContext navigationContext, boolean fromExternalByDefault) {
        return !navigationContext.getRequest().getBoolean(IntentKeys.FROM_EXTERNAL, fromExternalByDefault);
    }
}
