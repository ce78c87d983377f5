/*
 * Feed fragment that adds sign-in tracking and passes its item and view-holder types through to
 * FeedFragment. On page creation it subscribes to sign-in and sign-out events for the fragment's
 * lifecycle, stores the current login state in signedIn, and calls onSignedIn or onSignedOut once.
 * Later events with status 0 update signedIn and repeat the hook calls.
 */
package com.xiaomi.children.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.FeedFragment;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;

public abstract class SignFeedFragment<T extends MultiItemData, K extends BindDataViewHolder<T>> extends FeedFragment<T, K> {
    private static final String TAG = "SignFeedFragment";
    protected volatile boolean signedIn;

    private void observeSignEvents() {
        // Both observers drop null events and statuses other than 0, and they are bound to this
        // fragment as lifecycle owner.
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
        observeSignEvents();
        // Read after subscribing. The login state then decides which single hook runs, subject to
        // the shouldNotify overrides.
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
     * Both gates default to true and apply only to the first report in onPageCreated, not to
     * event-driven calls.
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
