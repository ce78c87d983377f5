/*
 * Stops the route unless both the lock and login flags on the request allow it, and posts each
 * outcome as a RouterResult event.
 */
package com.xiaomi.children.app.router;

import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;

public class LockLoginInterceptor implements Interceptor {

    @Override
    public void intercept(@NonNull RouteContext routeContext, @NonNull RouteCallback callback) {
        // A false flag ends the chain here without calling onNext, while a flag that was never set
        // reads as true and passes.
        if (!RouterFlags.isGoNextByLogin(routeContext.getRequest())) {
            LiveEventBus.get(RouterResult.class).post(new RouterResult(false));
            return;
        }

        if (!RouterFlags.isGoNextByLock(routeContext.getRequest())) {
            LiveEventBus.get(RouterResult.class).post(new RouterResult(false));
            return;
        }
        // The true result is posted only after onNext returns.
        callback.onNext();
        LiveEventBus.get(RouterResult.class).post(new RouterResult(true));
    }
}
