/*
 * Routes in two levels. routeTable maps a scheme-and-host key to a PathRouteHandler, which then
 * routes by path. The constructor splits each mapping URL into its scheme-host part and its path,
 * and registers the class name with one shared ExtrasBundleInterceptor. useDefaultFallback is
 * static and read only when a PathRouteHandler is created, so it has to be set before construction
 * to have any effect.
 */
package com.lanmera.xrouter.android.builtin;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;
import com.lanmera.xrouter.android.core.RouteRequest;
import com.lanmera.xrouter.android.core.UriHandler;
import com.lanmera.xrouter.android.utils.UriUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriAnnotationHandler extends UriHandler {
    private final Map<String, PathRouteHandler> routeTable;
    private static boolean useDefaultFallback = true;

    public UriAnnotationHandler(Map<String, String> classMap) {
        this.routeTable = new HashMap<>();
        Set<Map.Entry<String, String>> entries = classMap.entrySet();
        // 每个路由默认加 ExtrasBundleInterceptor
        ExtrasBundleInterceptor extrasBundleInterceptor = new ExtrasBundleInterceptor();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String clazz = entry.getValue();
            register(UriUtils.getSchemeHost(key), UriUtils.getPath(key), clazz, false, extrasBundleInterceptor);
        }
    }

    public PathRouteHandler getHandler(String scheme, String host) {
        String key = UriUtils.buildSchemeHost(scheme, host);
        return routeTable.get(key);
    }

    @NonNull
    protected PathRouteHandler createDefaultHandler() {
        PathRouteHandler pathRouteHandler = new PathRouteHandler();
        if (useDefaultFallback) {
            pathRouteHandler.setFallback(NotFoundHandler.INSTANCE);
        }
        return pathRouteHandler;
    }

    /**
     * The first argument is used as the routeTable key and the second is handed to
     * PathRouteHandler.register as the path, which is how the constructor calls it.
     */
    public void register(String scheme, String host, Object clazz, boolean checkPermission, RouteInterceptor... interceptors) {
        PathRouteHandler pathRouteHandler = routeTable.get(scheme);
        if (pathRouteHandler == null) {
            // The first registration under a key decides the handler type. A key starting with
            // "http", which includes "https", together with a String class gives a WebUrlHandler,
            // created without setFallback. Later registrations reuse whatever handler exists.
            if (scheme.startsWith("http") && (clazz instanceof String)) {
                pathRouteHandler = new WebUrlHandler();
            } else {
                pathRouteHandler = createDefaultHandler();
            }
            routeTable.put(scheme, pathRouteHandler);
        }
        pathRouteHandler.register(host, clazz, checkPermission, interceptors);
    }

    public static void setUseDefaultFallback(boolean useDefaultFallback) {
        UriAnnotationHandler.useDefaultFallback = useDefaultFallback;
    }

    private PathRouteHandler findHandler(@NonNull RouteRequest request) {
        PathRouteHandler handler = routeTable.get(request.getSchemeHost());
        if (handler == null) {
            String scheme = UriUtils.getScheme(request.getSchemeHost());
            if (UriUtils.isWebRequest(request)) {
                if ("https".equals(scheme)) {
                    handler = routeTable.get("https://*");
                }
                if (handler == null) {
                    handler = routeTable.get("http://*");
                }
            } else {
                handler = routeTable.get(scheme + "://*");
            }
        }
        return handler;
    }

    @Override
    protected void handle(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        UriHandler handler = findHandler(navigationContext.getRequest());
        if (handler != null) {
            handler.route(navigationContext, callback);
        } else {
            // No scheme-host handler, so the request is passed on.
            callback.onNext();
        }
    }

    @Override
    protected boolean matches(@NonNull NavigationContext navigationContext) {
        return findHandler(navigationContext.getRequest()) != null;
    }

    @Override
    public String toString() {
        return "UriAnnotationHandler";
    }

    public void setPathPrefix(String scheme, String host, String pathPrefix) {
        PathRouteHandler handler = getHandler(scheme, host);
        if (null != handler) {
            handler.setPathPrefix(pathPrefix);
        }
    }

    /**
     * Applies only to handlers that already exist; handlers created later start with no prefix.
     */
    public void setPathPrefixForAll(String pathPrefix) {
        for (PathRouteHandler handler : routeTable.values()) {
            handler.setPathPrefix(pathPrefix);
        }
    }
}
