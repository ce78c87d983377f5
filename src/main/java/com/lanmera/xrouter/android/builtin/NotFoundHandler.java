/*
 * A terminal handler that accepts every request and completes it with code 404.
 * UriAnnotationHandler.createDefaultHandler installs the shared INSTANCE as a PathRouteHandler
 * fallback.
 */
package com.lanmera.xrouter.android.builtin;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.UriHandler;

public class NotFoundHandler extends UriHandler {
    public static final NotFoundHandler INSTANCE = new NotFoundHandler();

    @Override
    protected void handle(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        callback.onComplete(404);
    }

    @Override
    public boolean matches(@NonNull NavigationContext navigationContext) {
        // Always true, so as a fallback it catches every request that nothing else handled.
        return true;
    }

    @Override
    public String toString() {
        return "NotFoundHandler";
    }
}
