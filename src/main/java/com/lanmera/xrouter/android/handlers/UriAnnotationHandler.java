/*
 * Routes a request to a UriPatternHandler chosen by its scheme-and-host key, then lets that
 * handler match the path. The constructor takes a map from full URI path to Activity class name,
 * splits each entry into a key and a path, and registers it with one shared IntentExtrasInjector.
 * Lookup tries the exact request URI first, then a scheme wildcard entry. When nothing matches,
 * the request goes on through onNext.
 */
package com.lanmera.xrouter.android.handlers;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;
import com.lanmera.xrouter.android.request.RouteHandler;
import com.lanmera.xrouter.android.request.UriRequest;
import com.lanmera.xrouter.android.util.UriUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriAnnotationHandler extends RouteHandler {
    /**
     * One UriPatternHandler per scheme-and-host key; registerHandler creates each entry the first
     * time its key is seen.
     */
    private final Map<String, UriPatternHandler> handlerMap = new HashMap<String, UriPatternHandler>();

    /**
     * Static, so it applies to every instance, but it is read only when a new key entry is
     * created; changing it later leaves existing entries as they are.
     */
    private static boolean defaultEnabled = true;

    public UriAnnotationHandler(Map<String, String> mapping) {
        Set<Map.Entry<String, String>> entries = mapping.entrySet();
        IntentExtrasInjector intentExtrasInjector = new IntentExtrasInjector();
        for(Map.Entry<String, String> entry : entries){
            String fullPath = entry.getKey();
            String activityFullName = entry.getValue();
            String schemeAndHostKey = UriUtils.getSchemeAndHost(fullPath);
            String path = UriUtils.toPath(fullPath);
            // Every mapped Activity is registered without an auth requirement and shares the same
            // injector instance.
            registerHandler(schemeAndHostKey, path, activityFullName, false,intentExtrasInjector);
        }

    }

    private UriPatternHandler findHandlerByUri(@NonNull UriRequest request) {
        UriPatternHandler uriPatternHandler = handlerMap.get(request.getRequestUri());
        if (uriPatternHandler == null) {
            String scheme = UriUtils.getSchemeOf(request.getRequestUri());
            if (UriUtils.isHttpRequest(request)) {
                if ("https".equals(scheme)) {
                    uriPatternHandler = handlerMap.get("https://*");
                }
                if (uriPatternHandler == null) {
                    uriPatternHandler = handlerMap.get("http://*");
                }
            } else {
                uriPatternHandler = handlerMap.get(scheme + "://*");
            }
        }

        return uriPatternHandler;
    }

    public static void setDefaultEnabled(boolean enabled) {
        defaultEnabled = enabled;
    }

    @Override
    protected void dispatch(@NonNull RouteContext context, @NonNull RouteCallback callback) {
        UriPatternHandler handler = findHandlerByUri(context.getRequest());
        if (handler != null) {
            handler.route(context, callback);
        } else {
            // No entry for this key: onNext lets the next handler in the chain try the request.
            callback.onNext();
        }
    }

    @Override
    protected boolean canHandle(@NonNull RouteContext context) {
        // Repeats the lookup done in dispatch; the map holds no per-request state.
        UriPatternHandler handler = findHandlerByUri(context.getRequest());
        return handler != null;
    }

    @NonNull
    protected UriPatternHandler createDefaultHandler() {
        UriPatternHandler handler = new UriPatternHandler();
        // When enabled, an unmatched path under a known key completes with 404 instead of moving
        // on with onNext.
        if (defaultEnabled) {
            handler.setFallbackHandler(NotFoundHandler.instance);
        }

        return handler;
    }

    public UriPatternHandler getHandler(String scheme, String host) {
        return handlerMap.get(UriUtils.buildKey(scheme, host));
    }

    public void registerHandler(String key, String path, Object handler, boolean authRequired, Interceptor... interceptors) {
        UriPatternHandler handlerEntry = handlerMap.get(key);
        if (handlerEntry == null) {
            // Any key starting with "http", including https, whose first handler is a String gets
            // a WebUrlHandler, which has no fallback, so its unmatched paths call onNext. The
            // first registration fixes the entry's type for that key.
            if (key.startsWith("http") && handler instanceof String) {
                handlerEntry = new WebUrlHandler();
            } else {
                handlerEntry = createDefaultHandler();
            }

            handlerMap.put(key, handlerEntry);
        }

        handlerEntry.registerHandlerWithFlag(path, handler, authRequired, interceptors);
    }

    /**
     * Reaches only entries that already exist; keys registered afterwards keep a null prefix.
     */
    public void setPathPrefixForAll(String prefix) {
        Collection<UriPatternHandler> patternHandlers = handlerMap.values();

        for (UriPatternHandler handler : patternHandlers) {
            handler.setPathPrefix(prefix);
        }
    }

    /**
     * Does nothing when no entry exists for that scheme and host.
     */
    public void setPathPrefixFor(String scheme, String host, String prefix) {
        UriPatternHandler patternHandler = getHandler(scheme, host);
        if (patternHandler != null) {
            patternHandler.setPathPrefix(prefix);
        }
    }

    @Override
    public String toString() {
        return "UriAnnotationHandler";
    }

}
