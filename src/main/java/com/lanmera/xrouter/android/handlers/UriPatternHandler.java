package com.lanmera.xrouter.android.handlers;

import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xrouter.android.core.HandlerFactory;
import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;
import com.lanmera.xrouter.android.request.RouteHandler;
import com.lanmera.xrouter.android.request.RouteLogger;
import com.lanmera.xrouter.android.request.UriRequest;
import com.lanmera.xrouter.android.util.LowerCaseMap;
import com.lanmera.xrouter.android.util.UriUtils;

import java.util.Map;

public class UriPatternHandler extends RouteHandler {
    @NonNull
    private final LowerCaseMap<RouteHandler> handlerTree = new LowerCaseMap<RouteHandler>();
    @Nullable
    protected RouteHandler fallbackHandler = null;

    /**
     * for example paths in tree as '/xxx' as the follow
     * android://xxx.com/xxxPage
     * baidu://xxx.com/xxxPage
     * http://www.xxx.com/xxxPage?tag=home
     * http://www.xxx.com/xxxPage#home
     */
    @Nullable
    private String pathPrefix;


    private RouteHandler findHandler(@NonNull UriRequest request) {
        if (request == null) { return null; }

        // The full scheme is parsed so the fragment after '#' is available for the "path#fragment"
        // keys.
        Uri uri = Uri.parse(request.getRequestFullScheme());
        String path = uri.getPath();
        String lastFragment = uri.getFragment();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (TextUtils.isEmpty(pathPrefix)) {
            if (!StringUtils.isEmptyOrNullText(lastFragment)) {
                RouteHandler fragmentHandler = handlerTree.get(path + "#" + lastFragment);
                if (fragmentHandler != null) {
                    return fragmentHandler;
                }
            }
            if (handlerTree.get(path) != null) {
                return handlerTree.get(path);
            }
        } else if (path.startsWith(pathPrefix)) {
            String subPath = path.substring(pathPrefix.length());
            if (!StringUtils.isEmptyOrNullText(lastFragment)) {
                RouteHandler fragmentHandler = handlerTree.get(subPath + "#" + lastFragment);
                if (fragmentHandler != null) {
                    return fragmentHandler;
                }
            }
            if (handlerTree.get(subPath) != null) {
                return handlerTree.get(subPath);
            }

        }

        // Wildcard stage, reached when no exact key matched or the path lay outside the prefix.
        if (!StringUtils.isEmptyOrNullText(lastFragment)) {
            RouteHandler fragmentHandler = handlerTree.get("/*#" + lastFragment);
            if (fragmentHandler != null) {
                return fragmentHandler;
            }
        }
        return handlerTree.get("/*");
    }


    @Override
    protected void dispatch(@NonNull final RouteContext context, @NonNull final RouteCallback callback) {
        RouteHandler handler = findHandler(context.getRequest());

        if (handler != null) { // These callbacks are not relies to $callback, so we should call them manually
            // The wrapper's onNext sends the request to the fallback, and its onComplete passes
            // the code straight to the caller.
            handler.route(context, new RouteCallback() {
                @Override
                public void onNext() {
                    dispatchToFallback(context, callback);
                }

                @Override
                public void onComplete(int code) {
                    callback.onComplete(code);
                }
            });
        } else {
            dispatchToFallback(context, callback);
        }
    }

    @Override
    protected boolean canHandle(@NonNull RouteContext context) {
        // True whenever a fallback is set, even when no path matches.
        return fallbackHandler != null || findHandler(context.getRequest()) != null;
    }

    protected void dispatchToFallback(@NonNull RouteContext context, @NonNull RouteCallback callback) {
        if (fallbackHandler != null) {
            fallbackHandler.route(context, callback);
        } else {
            callback.onNext();
        }
    }

    public void registerHandlerWithFlag(String path, Object handler, boolean authRequired, Interceptor... interceptors) {
        // An empty path is ignored without a log entry.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        path = UriUtils.ensureLeadingSlash(path);

        RouteHandler routeHandler = HandlerFactory.createHandler(handler, authRequired, interceptors);

        // put returns the handler it replaced; the newest registration wins.
        RouteHandler handle = handlerTree.put(path, routeHandler);

        if (handle != null) {
            RouteLogger.warn("[%s] 重复注册path='%s'的UriHandler: %s, %s", this, path, handle, routeHandler);
        }
    }

    /**
     * Registers with authRequired false.
     */
    public void registerHandler(String path, Object handler, Interceptor... interceptors) {
        registerHandlerWithFlag(path, handler, false, interceptors);
    }

    /**
     * Each value goes through HandlerFactory with no interceptors and no auth requirement; a null
     * map is ignored.
     */
    public void registerHandlers(Map<String, Object> handlers) {
        if (handlers != null) {
            for (Map.Entry<String, Object> entry : handlers.entrySet()) {
                registerHandler(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public UriPatternHandler setFallbackHandler(@NonNull RouteHandler handler) {
        fallbackHandler = handler;
        return this;
    }

    /**
     * A null or empty prefix turns prefix stripping off in findHandler.
     */
    public void setPathPrefix(@Nullable String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

}
