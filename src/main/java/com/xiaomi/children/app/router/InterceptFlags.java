/*
 * Stores and reads per-request pass flags as boolean extras on the route request, shared between
 * the interceptors.
 */
package com.xiaomi.children.app.router;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteRequest;

class InterceptFlags {
    static final String GO_NEXT_BY_LOCK_KEY = "go_next_by_lock";
    static final String GO_NEXT_BY_LOGIN_KEY = "go_next_by_login";

    /**
     * Both setters take the context's request, add the extra, and set the request back on the
     * context.
     */
    static void setLockPassed(NavigationContext navigationContext, boolean v) {
        RouteRequest request = navigationContext.getRequest();
        request.putExtra(GO_NEXT_BY_LOCK_KEY, v);
        navigationContext.setRequest(request);
    }

    static void setLoginPassed(NavigationContext navigationContext, boolean v) {
        RouteRequest request = navigationContext.getRequest();
        request.putExtra(GO_NEXT_BY_LOGIN_KEY, v);
        navigationContext.setRequest(request);
    }

    /**
     * Both readers default to true, so a request counts as passed unless some interceptor
     * explicitly stored false.
     */
    static boolean isLockPassed(RouteRequest request) {
        return request.getBoolean(GO_NEXT_BY_LOCK_KEY, true);
    }

    static boolean isLoginPassed(RouteRequest request) {
        return request.getBoolean(GO_NEXT_BY_LOGIN_KEY, true);
    }
}
