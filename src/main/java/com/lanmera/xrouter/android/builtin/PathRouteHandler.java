/*
 * Routes by URI path. register normalizes the path with UriUtils.formatPath, wraps the target
 * through RouteFactory.createHandler, and stores the result in routeTable. At routing time
 * findHandler picks a handler, and handle delegates to it. If that handler passes the request on,
 * or no handler is found, the request goes to the fallback, or back up the chain when no fallback
 * is set. pathPrefix and fallbackHandler can be changed after construction and affect later
 * lookups.
 */
package com.lanmera.xrouter.android.builtin;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xrouter.android.components.RouteFactory;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;
import com.lanmera.xrouter.android.core.RouteLog;
import com.lanmera.xrouter.android.core.RouteRequest;
import com.lanmera.xrouter.android.core.UriHandler;
import com.lanmera.xrouter.android.utils.RouteMap;
import com.lanmera.xrouter.android.utils.UriUtils;

import java.util.Map;

public class PathRouteHandler extends UriHandler {
    @NonNull
    private final RouteMap<UriHandler> routeTable = new RouteMap<>();
    @Nullable
    private String pathPrefix;
    @Nullable
    protected UriHandler fallbackHandler = null;

    private UriHandler findHandler(@NonNull RouteRequest request) {
        if (request == null) return null;

        Uri uri = Uri.parse(request.getUrl());
        String path = uri.getPath();
        String fragment = uri.getFragment();

        if (TextUtils.isEmpty(path)) return null;

        if (TextUtils.isEmpty(pathPrefix)) {
            if (!StringUtils.isEmpty(fragment)) {
                UriHandler fragmentHandler = routeTable.get(path + "#" + fragment);
                if (fragmentHandler != null) return fragmentHandler;
            }
            if (null != routeTable.get(path)) {
                return routeTable.get(path);
            }
        } else {
            if (path.startsWith(pathPrefix)) {
                path = path.substring(pathPrefix.length());
                if (!StringUtils.isEmpty(fragment)) {
                    UriHandler fragmentHandler = routeTable.get(path + "#" + fragment);
                    if (fragmentHandler != null) return fragmentHandler;
                }
                if (null != routeTable.get(path)) {
                    return routeTable.get(path);
                }
            }
        }
        // wildcard path, first with the fragment, then without
        if (!StringUtils.isEmpty(fragment)) {
            UriHandler wildFragmentHandler = routeTable.get("/*#" + fragment);
            if (wildFragmentHandler != null) {
                return wildFragmentHandler;
            }
        }
        return routeTable.get("/*");
    }

    @Override
    protected void handle(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        UriHandler handler = findHandler(navigationContext.getRequest());
        if (handler != null) {
            // If the matched handler calls onNext, the request goes to this handler's fallback
            // instead of straight back up; onComplete is passed through unchanged.
            handler.route(navigationContext, new RouteCallback() {
                @Override
                public void onNext() {
                    dispatchFallback(navigationContext, callback);
                }

                @Override
                public void onComplete(int code) {
                    callback.onComplete(code);
                }
            });
        } else {
            dispatchFallback(navigationContext, callback);
        }
    }

    @Override
    protected boolean matches(@NonNull NavigationContext navigationContext) {
        // Once a fallback is set this matches every request, even when no path entry fits.
        return fallbackHandler != null || findHandler(navigationContext.getRequest()) != null;
    }

    /**
     * With no fallback, onNext hands the request back to the caller's chain.
     */
    protected void dispatchFallback(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        if (fallbackHandler != null) {
            fallbackHandler.route(navigationContext, callback);
        } else {
            callback.onNext();
        }
    }

    /**
     * register a UriHandler to handle specified {@code path}
     * @param checkPermission true if an android permission should be check before handling
     * @param interceptors none-global interceptors
     */
    public void register(String path, Object handler, boolean checkPermission, RouteInterceptor... interceptors) {
        // Empty paths are ignored. Registering a formatted path twice replaces the earlier
        // handler, logs a warning, and keeps the last registration.
        if (!TextUtils.isEmpty(path)) {
            String formatPath = UriUtils.formatPath(path);
            UriHandler uriHandler = RouteFactory.createHandler(handler, checkPermission, interceptors);
            UriHandler oldHandler = routeTable.put(formatPath, uriHandler);
            if (oldHandler != null) {
                RouteLog.warn("[%s] 重复注册path='%s'的UriHandler: %s, %s", this, formatPath, oldHandler, uriHandler);
            }
        }
    }

    /**
     * register a simple path related to {@code handler} whose checkPermission is false by default
     * @see #register(String, Object, boolean, RouteInterceptor...)
     */
    public void registerSimple(String path, Object handler, RouteInterceptor... interceptors) {
        register(path, handler, false, interceptors);
    }

    /**
     * Each entry is registered without a permission check or interceptors; a null map does
     * nothing.
     */
    public void registerAll(Map<String, Object> objectMap) {
        if (null != objectMap) {
            for (Map.Entry<String, Object> objectEntry : objectMap.entrySet()) {
                registerSimple(objectEntry.getKey(), objectEntry.getValue());
            }
        }
    }

    /**
     * Replaces any earlier fallback and returns this so calls can be chained.
     */
    public PathRouteHandler setFallback(@NonNull UriHandler handler) {
        fallbackHandler = handler;
        return this;
    }

    /**
     * A null or empty value turns off prefix stripping for later lookups.
     */
    public void setPathPrefix(@Nullable String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }
}
