package com.lanmera.xrouter.android.core;

import androidx.annotation.NonNull;

/**
 * Runs before a request reaches its handler, and answers through the callback (possibly later,
 * e.g. after a dialog).
 */
public interface RouteInterceptor {

    void intercept(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback);
}
