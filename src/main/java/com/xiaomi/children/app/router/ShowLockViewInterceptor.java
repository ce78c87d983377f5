/*
 * Asks for parent verification before navigating when the request carries the showLockView flag.
 * It shows a ParentVerifyPopup on the top activity, and if verification fails it stores a failed
 * lock flag before passing the request on. Requests whose login is already marked failed skip the
 * popup.
 */
package com.xiaomi.children.app.router;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.xiaomi.businesslib.view.viewholder.MathLockView;
import com.xiaomi.children.parentcheck.ParentVerifyPopup;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.TopActivityNullException;
import com.xiaomi.library.thread.Logger2;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;

public class ShowLockViewInterceptor implements RouteInterceptor {
    private static final String TAG = "ShowLockViewInterceptor";

    @Override
    public void intercept(@NonNull NavigationContext navigationContext, @NonNull RouteCallback routeCallback) {

        Logger2.debug(TAG, "intercept: ");

        boolean checkLoginPassed = InterceptFlags.isLoginPassed(navigationContext.getRequest());
        // A failed login stored by LoginInterceptor is passed on untouched, so
        // BlackListInterceptor reports it.
        if (!checkLoginPassed) {
            routeCallback.next();
            return;
        }

        boolean checkLockView = navigationContext.getRequest().getBoolean(Router.RouteFlags.showLockViewKey, false);

        if (checkLockView) {
            try {
                Activity activity = ActivityMonitor.getInstance().getTopActivity();
                MathLockView lockView = new ParentVerifyPopup(activity);
                lockView.setListener(state -> {
                    Logger2.debug(TAG, "lock result listener: " + state);
                    // Both outcomes call next(); only a failure stores the lock flag, which
                    // BlackListInterceptor later reads.
                    if (state) {
                        routeCallback.next();
                    } else {
                        InterceptFlags.setLockPassed(navigationContext, false);
                        routeCallback.next();
                    }
                });
                lockView.show();
            } catch (TopActivityNullException e) {
                // With no top activity no popup is shown, and the request passes with the lock
                // flag unset, which reads as passed.
                e.printStackTrace();
                routeCallback.next();
            }
        } else {
            routeCallback.next();
        }

    }
}
