/*
 * Holds a navigation for sign-in when the request carries the interceptNoSignIn flag and no
 * account is signed in. It shows a login dialog on the top activity. Cancel marks login as failed,
 * while confirm waits for a sign-in event with status 3 and then stores the login flag as passed
 * or failed. Every outcome ends with routeCallback.next(), and later interceptors act on the
 * stored flag.
 */
package com.xiaomi.children.app.router;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.TopActivityNullException;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.Logger2;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;

public class LoginInterceptor implements RouteInterceptor {
    private static final String TAG ="LoginInterceptor";
    /**
     * Replaced on each confirm; the observer removes itself after its first status-3 sign-in
     * event.
     */
    private Observer<AccountEvent.SignIn> signInObserver;
    @Override
    public void intercept(@NonNull NavigationContext navigationContext, @NonNull RouteCallback routeCallback) {
        Logger2.debug(TAG, "intercept: ");
        String key = Router.RouteFlags.interceptNoSignInKey;
        // A missing flag means no login check.
        boolean checkSignIn = navigationContext.getRequest().getBoolean(key, false);

        int mediaType = navigationContext.getRequest().getInt("mediaType", -1);
        // Audio only when mediaType is 3. Audio picks the audio dialog texts and stores the login
        // flag as false even after a sign-in.
        Boolean isAudio = (mediaType != -1) && (mediaType == 3);

        // When the lock flag is already stored as failed, the dialog is skipped and the request
        // passes straight on.
        boolean checkPassed = InterceptFlags.isLockPassed(navigationContext.getRequest());
        if (!checkPassed) {
            routeCallback.next();
            return;
        }

        Logger2.debug(TAG, key + ": " + checkSignIn);

        if (checkSignIn && !Account.INSTANCE.isLogin()) {
            try {
                Activity activity = ActivityMonitor.getInstance().getTopActivity();
                int messageId = isAudio ? R.string.to_audio_login : R.string.login_tip;
                int titleId = isAudio ? R.string.to_login : R.string.title_tip;
                CustomAlertDialog dialog = LoginDialogs.showLoginDialogWithTitle(activity, messageId, titleId, new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void cancel() {
                        // Cancel records a failed login but still hands the request on, so later
                        // interceptors see the flag.
                        InterceptFlags.setLoginPassed(navigationContext, false);
                        routeCallback.next();
                    }

                    @Override
                    public void onConfirm() {
                        signInObserver = new Observer<AccountEvent.SignIn>() {
                            @Override
                            public void onChanged(AccountEvent.SignIn signIn) {
                                if (signIn == null) {
                                    return;
                                }
                                // Events with other statuses leave the observer registered and the
                                // navigation waiting.
                                if (signIn.getStatus() == 3) {
                                    // Login is re-read from Account, not taken from the event.
                                    boolean signedIn = Account.INSTANCE.isLogin();
                                    if (signedIn && !isAudio) {
                                        InterceptFlags.setLoginPassed(navigationContext, true);
                                        routeCallback.next();
                                    } else {
                                        InterceptFlags.setLoginPassed(navigationContext, false);
                                        routeCallback.next();
                                    }
                                    LiveEventBus.get(AccountEvent.SignIn.class).removeObserver(this);
                                }
                            }
                        };

                        // observeForever is not tied to a lifecycle, so the observer stays until
                        // its own removeObserver call runs.
                        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(signInObserver);

                    }
                });

                // Without a dialog the request continues with no login flag stored, which reads as
                // passed.
                if (dialog != null) {
                    dialog.show();
                } else {
                    routeCallback.next();
                }
            } catch (TopActivityNullException e) {
                // With no top activity the flag also stays unset and the request continues.
                e.printStackTrace();
                routeCallback.next();
            }

        } else {
            routeCallback.next();
        }
    }
}
