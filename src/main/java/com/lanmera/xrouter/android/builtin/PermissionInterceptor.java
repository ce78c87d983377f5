/*
 * A singleton interceptor: the request continues when RequestGuard.isAllowed(context, false)
 * returns true, and otherwise completes with code 403. The private constructor means INSTANCE is
 * the only instance.
 */
package com.lanmera.xrouter.android.builtin;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.components.RequestGuard;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;

public class PermissionInterceptor implements RouteInterceptor {
    public static final PermissionInterceptor INSTANCE = new PermissionInterceptor();

    private PermissionInterceptor() {
    }

    @Override
    public void intercept(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        if (RequestGuard.isAllowed(navigationContext, false)) {
            callback.onNext();
        } else {
            callback.onComplete(403);
        }
    }
}
