/*
 * Reads and writes the lock and login go-on booleans on a route request, so an interceptor that
 * decides early can leave its verdict for one that acts later.
 */
package com.xiaomi.children.app.router;

import com.lanmera.xrouter.android.request.RouteContext;
import com.lanmera.xrouter.android.request.UriRequest;

// Flags kept on the request that tell later interceptors whether routing may go on.
class RouterFlags {

    static final String KEY_GO_NEXT_BY_LOCK = "go_next_by_lock";
    static final String KEY_GO_NEXT_BY_LOGIN = "go_next_by_login";

    /**
     * Stores the given value as it is, with true meaning the route may go on, and puts the request
     * back on the context.
     */
    static void setGoNextByLock(RouteContext routeContext, boolean blockByLock) {
        UriRequest uriRequest = routeContext.getRequest();
        uriRequest.putBoolean(KEY_GO_NEXT_BY_LOCK, blockByLock);
        routeContext.setRequest(uriRequest);
    }

    static void setGoNextByLogin(RouteContext routeContext, boolean blockLogin) {
        UriRequest uriRequest = routeContext.getRequest();
        uriRequest.putBoolean(KEY_GO_NEXT_BY_LOGIN, blockLogin);

        routeContext.setRequest(uriRequest);
    }

    /**
     * An absent key reads as true, so a request that no step has marked may go on.
     */
    static boolean isGoNextByLock(UriRequest request) {
        boolean goNext = request.getBoolean(KEY_GO_NEXT_BY_LOCK, true);
        return goNext;
    }

    static boolean isGoNextByLogin(UriRequest request) {
        boolean blockLogin = request.getBoolean(KEY_GO_NEXT_BY_LOGIN, true);
        return blockLogin;
    }

}
