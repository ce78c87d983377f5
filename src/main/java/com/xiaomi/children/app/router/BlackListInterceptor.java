/*
 * Registered last by Router.init, it turns the stored flags into a RouterResult event. If the
 * login or lock flag was stored as false, it posts failure and returns without calling next().
 * Otherwise it continues and posts success.
 */
package com.xiaomi.children.app.router;

import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;

public class BlackListInterceptor implements RouteInterceptor {

    @Override
    public void intercept(@NonNull NavigationContext navigationContext, @NonNull RouteCallback routeCallback) {

        boolean checkLoginPassed = InterceptFlags.isLoginPassed(navigationContext.getRequest());
        if (!checkLoginPassed) {
            LiveEventBus.get(RouterResult.class).post(new RouterResult(false));
            return;
        }

        boolean checkLockPassed = InterceptFlags.isLockPassed(navigationContext.getRequest());
        if (!checkLockPassed) {
            LiveEventBus.get(RouterResult.class).post(new RouterResult(false));
            return;
        }

        // next() is called before success is posted, so the result event follows the hand-off.
        routeCallback.next();

        LiveEventBus.get(RouterResult.class).post(new RouterResult(true));
    }
}
