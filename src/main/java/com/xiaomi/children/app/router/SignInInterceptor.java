/*
 * Makes a route wait for sign-in when the request sets interceptNoSignIn and no account is logged
 * in. It shows a login dialog on the top activity. Cancelling the dialog, or a finished sign-in
 * attempt after confirming it, records the outcome with RouterFlags.setGoNextByLogin and then
 * calls onNext. LockLoginInterceptor reads that flag to stop the route or let it go on.
 */
package com.xiaomi.children.app.router;

import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.common.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.account.AccountDialogs;
import com.xiaomi.commonlib.monitor.ActivityWatchDog;
import com.xiaomi.commonlib.monitor.TopActivityNullException;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;

public class SignInInterceptor implements Interceptor {

    /**
     * Holds the sign-in observer from the latest confirm, and each confirm replaces it.
     */
    private Observer<AccountEvent.SignIn> signInObserver;

    @Override
    public void intercept(@NonNull RouteContext routeContext, @NonNull RouteCallback callback) {
        boolean interceptNoSignIn = routeContext.getRequest().getBoolean("interceptNoSignIn", false);

        // A route whose lock flag is false skips the sign-in prompt and goes on with that flag
        // unchanged.
        if(!RouterFlags.isGoNextByLock(routeContext.getRequest())){
            callback.onNext();
            return;
        }

        if (!interceptNoSignIn || Account.INSTANCE.isLogin()) {
            callback.onNext();
        } else {
            try {
                CustomAlertDialog dialog = AccountDialogs.createLogoutDialog(ActivityWatchDog.getInstance().getTopActivity(), R.string.to_login, new CustomAlertDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Waits for a sign-in event: only status 3 ends the wait, and any other
                        // status keeps the observer registered.
                        signInObserver = new Observer<AccountEvent.SignIn>() {
                            @Override
                            public void onChanged(AccountEvent.SignIn status) {
                                if (status == null) {
                                    return;
                                }

                                // Both branches call onNext and differ only in the login flag,
                                // which is true if the account is now logged in.
                                if (status.getStatus() == 3) {
                                    if (Account.INSTANCE.isLogin()) {
                                        RouterFlags.setGoNextByLogin(routeContext, true);
                                        callback.onNext();
                                    } else {
                                        RouterFlags.setGoNextByLogin(routeContext, false);
                                        callback.onNext();
                                    }
                                    LiveEventBus.get(AccountEvent.SignIn.class).removeObserver(this);
                                }
                            }
                        };
                        // observeForever is not tied to a lifecycle, so the observer stays until
                        // it removes itself after status 3.
                        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(signInObserver);
                    }

                    @Override
                    public void cancel() {
                        RouterFlags.setGoNextByLogin(routeContext, false);
                        callback.onNext();
                    }
                });
                // When no dialog is built, the route goes on without a prompt and the login flag
                // is left as it was.
                if (dialog != null) {
                    dialog.show();
                }else {
                    callback.onNext();
                }
            } catch (TopActivityNullException e) {
                e.printStackTrace();
                // With no top activity to host the dialog, the route likewise goes on with the
                // login flag untouched.
                callback.onNext();
            }

        }
    }
}
