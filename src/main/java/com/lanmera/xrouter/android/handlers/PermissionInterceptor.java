/*
 * Interceptor, used through the shared instance, that lets the request continue when
 * RouteChecker.hasPermission(request, false) returns true. Otherwise it completes the request with
 * code 403.
 */
package com.lanmera.xrouter.android.handlers;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.RouteChecker;
import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;

public class PermissionInterceptor implements Interceptor {
    public static final PermissionInterceptor instance = new PermissionInterceptor();

    /**
     * Private, so the shared instance is the only one.
     */
    private PermissionInterceptor(){};

    @Override
    public void intercept(@NonNull RouteContext request, @NonNull RouteCallback callback) {
        if(RouteChecker.hasPermission(request, false)){
            callback.onNext();
        }else{
            callback.onComplete(403);
        }
    }
}
