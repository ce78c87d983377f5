/*
 * Base page fragment that reports the account's sign-in state to subclasses. On page creation it
 * subscribes to sign-in and sign-out events tied to the fragment's lifecycle, reads the current
 * login state into signedIn, and calls onSignedIn or onSignedOut once. Later events with status 0
 * update signedIn and call the same hooks.
 */
package com.xiaomi.children.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;

public abstract class SignAppFragment extends AppFragment {
    private static final String TAG = "SignAppFragment";
    protected volatile boolean signedIn;

    private void observeSignEvents() {
        // Null events and any status other than 0 are ignored. A sign-in passes the user info read
        // from Account at that moment.
        LiveEventBus.get(AccountEvent.SignOut.class).observe(this, signOut -> {
            if (signOut == null) {
                return;
            }
            if (signOut.getStatus() == 0) {
                Logger2.debug(TAG, "sign out: ");
                signedIn = false;
                onSignedOut();
            }
        });

        LiveEventBus.get(AccountEvent.SignIn.class).observe(this, signIn -> {
            if (signIn == null) {
                return;
            }
            if (signIn.getStatus() == 0) {
                Logger2.debug(TAG, "sign in: ");
                signedIn = true;
                onSignedIn(Account.INSTANCE.getUserInfo());
            }
        });
    }

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        Logger2.debug(TAG, "onLazyInitView: ");
        // Subscriptions come first, then the current state is read. At most one hook runs here,
        // and none when the matching shouldNotify method returns false.
        observeSignEvents();
        signedIn = Account.INSTANCE.isLogin();
        if (shouldNotifySignedIn() && signedIn) {
            onSignedIn(Account.INSTANCE.getUserInfo());
        } else if (shouldNotifySignedOut() && !signedIn) {
            onSignedOut();
        }
    }

    protected void login() {
        Account.INSTANCE.login();
    }

    protected void logout() {
        Account.INSTANCE.logout();
    }

    /**
     * Return false to skip the initial report; events that arrive later still call the hooks.
     */
    protected boolean shouldNotifySignedIn() {
        return true;
    }

    protected boolean shouldNotifySignedOut() {
        return true;
    }

    protected abstract void onSignedIn(UserInfo userInfo);

    protected abstract void onSignedOut();
}
