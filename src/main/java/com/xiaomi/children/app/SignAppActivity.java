/*
 * Base activity that keeps a signedIn flag in step with the account and tells subclasses about it.
 * onCreate starts observing sign-in and sign-out events, reads the current login state, and
 * reports it once through onSignedIn or onSignedOut. After that, each event with status 0 sets the
 * flag and calls the matching hook.
 */
package com.xiaomi.children.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;

public abstract class SignAppActivity extends AppActivity {
    private static final String TAG = SignAppActivity.class.getSimpleName();

    /**
     * Set from Account in onCreate; afterwards only status-0 account events change it.
     */
    protected boolean signedIn;

    /**
     * Both observers are tied to this activity's lifecycle, and null or non-zero statuses are
     * ignored.
     */
    private void observeAccountEvents() {
        LiveEventBus.get(AccountEvent.SignOut.class)
                .observe(this, status -> {
                    if (status == null) {
                        return;
                    }
                    if (status.getStatus() == 0) {
                        Logger2.info(TAG, "sign out: ");
                        signedIn = false;
                        onSignedOut();
                    }
                });
        LiveEventBus.get(AccountEvent.SignIn.class)
                .observe(this, status -> {
                    if (status == null) {
                        return;
                    }
                    if (status.getStatus() == 0) {
                        Logger2.info(TAG, "sign in: ");
                        signedIn = true;
                        onSignedIn(Account.INSTANCE.getUserInfo());
                    }
                });
    }

    protected void login() {
        Account.INSTANCE.login();
    }

    protected void logout() {
        Account.INSTANCE.logout();
    }

    protected abstract void onSignedIn(UserInfo userInfo);

    protected abstract void onSignedOut();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeAccountEvents();
        signedIn = Account.INSTANCE.isLogin();
        if (shouldNotifySignedIn() && signedIn) {
            onSignedIn(Account.INSTANCE.getUserInfo());
        } else if (shouldNotifySignedOut() && !signedIn) {
            onSignedOut();
        }
    }

    /**
     * These two hooks gate only the initial report in onCreate; event-driven calls reach
     * onSignedIn and onSignedOut regardless of them.
     */
    protected boolean shouldNotifySignedOut() {
        return true;
    }

    protected boolean shouldNotifySignedIn() {
        return true;
    }
}
