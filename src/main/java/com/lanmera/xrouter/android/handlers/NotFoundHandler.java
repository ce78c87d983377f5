/*
 * Final handler that accepts any request and always completes it with code 404.
 * UriAnnotationHandler uses the shared instance as the fallback for unmatched paths when its
 * default is enabled.
 */
package com.lanmera.xrouter.android.handlers;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;
import com.lanmera.xrouter.android.request.RouteHandler;

public class NotFoundHandler extends RouteHandler {
    public static final NotFoundHandler instance = new NotFoundHandler();

    @Override
    protected void dispatch(@NonNull RouteContext context, @NonNull RouteCallback callback) {
        callback.onComplete(404);
    }

    @Override
    public boolean canHandle(@NonNull RouteContext context) {
        // Always true, so this handler never turns a request away.
        return true;
    }

    @Override
    public String toString() {
        return "NotFoundHandler";
    }
}
