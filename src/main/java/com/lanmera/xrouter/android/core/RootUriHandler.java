package com.lanmera.xrouter.android.core;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.builtin.UriAnnotationHandler;

import java.util.Map;

/**
 * Top of the routing tree: the global interceptors (debounce first, then the app's), then the
 * route table of the registered pages. A request no page takes ends with 404.
 */
public class RootUriHandler extends UriHandler {
    private final UriAnnotationHandler pages;

    public RootUriHandler(@NonNull Map<String, String> pageMap) {
        pages = new UriAnnotationHandler(pageMap);
    }

    public void prependInterceptor(@NonNull RouteInterceptor interceptor) {
        interceptors.add(0, interceptor);
    }

    @Override
    protected boolean matches(@NonNull NavigationContext navigationContext) {
        return true;
    }

    @Override
    protected void handle(@NonNull NavigationContext navigationContext, @NonNull final RouteCallback callback) {
        pages.route(navigationContext, new RouteCallback() {
            @Override
            public void onNext() {
                callback.onComplete(404);
            }

            @Override
            public void onComplete(int code) {
                callback.onComplete(code);
            }
        });
    }

    /** Routes the request; the outcome is logged when it is not 200. */
    public void startRequest(@NonNull final NavigationContext navigationContext) {
        route(navigationContext, new RouteCallback() {
            @Override
            public void onNext() {
                onComplete(404);
            }

            @Override
            public void onComplete(int code) {
                if (code != 200) {
                    RouteLog.warn("%s: %d", navigationContext.getRequest().getRawUrl(), code);
                }
            }
        });
    }
}
