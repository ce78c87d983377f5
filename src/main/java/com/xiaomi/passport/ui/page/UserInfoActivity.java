/*
 * Shows a user-details page inside the wrapper activity's layout, with a logout action wired from
 * the footer layout. Each resume asks the account manager again; if that returns null, the page
 * finishes with a toast, otherwise it requests a "passportapi" service token and waits for it on a
 * background executor. Pause cancels that pending request through the shared tokenFuture field.
 * Logout passes the account saved in onCreate to the manager, along with a callback run on the
 * main looper that finishes the page when the result is true.
 */
package com.xiaomi.passport.ui.page;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.accountsdk.futureservice.ClientFuture;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.AccountChangedBroadcastHelper;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.support.widget.ToastHelper;
import com.xiaomi.passport.ui.internal.LayoutWrapperActivity;
import com.xiaomi.passport.utils.ExecutorHolder;

import java.io.IOException;

public class UserInfoActivity extends LayoutWrapperActivity {
    private static final String tag = "UserInfoActivity";

    /**
     * Captured once in onCreate and reused by signOut and the callback, so it is not refreshed on
     * later resumes even though onResume queries the manager again.
     */
    private Account account;
    /**
     * Written on the main thread by checkServiceToken and read by both the worker thread and
     * onPause; each resume replaces it with a fresh future.
     */
    private ServiceTokenFuture tokenFuture;

    @Override
    public void inflateContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.passport_activity_user_info, parent);
    }

    @Override
    public void inflateFooterView(ViewGroup parent) {
        View.inflate(this, R.layout.passport_layout_user_info_footer, parent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.account_user_details));
        account = MiAccountManager.B(this).D();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a View only to match a click-handler signature; the view itself is ignored.
     */
    public void onLogoutClicked(View view) {
        signOut();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ClientFuture future = tokenFuture;
        if (future != null) {
            // Cancels the request started on the last resume; the next onResume starts a new one.
            future.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (MiAccountManager.B(this).D() == null) {
            finish();
            ToastHelper.show(this, R.string.no_account);
        } else {
            checkServiceToken();
        }
    }

    private final AccountManagerCallback<Boolean> signOutCallback = new AccountManagerCallback<Boolean>() {

        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            // Any cancellation, IO or authenticator failure leaves this false, so the page stays
            // open and only the error is logged.
            boolean signOutResult = false;
            try {
                signOutResult = future.getResult();
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                AccountLog.e(tag, "sign out failed", e);
            }

            if (signOutResult) {
                UserInfoActivity context = UserInfoActivity.this;
                if (context != null) {
                    AccountChangedBroadcastHelper.c(context, account, AccountChangedBroadcastHelper.UpdateType.POST_REMOVE);
                    // Avoids calling finish again when the page is already closing.
                    if (!context.isFinishing()) {
                        context.finish();
                    }
                }
            }
        }
    };

    // Closes the page when no service token can be obtained for the current account.
    private void checkServiceToken() {
        tokenFuture = MiAccountManager.B(this).getServiceToken(this, "passportapi");
        ExecutorHolder.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Blocks this worker thread, not the UI thread, until the future completes.
                ServiceTokenResult result = tokenFuture.get();

                if (result == null || TextUtils.isEmpty(result.b)) {
                    AccountLog.e(tag, "cannot get service token");
                    finish();
                }
            }
        });
    }

    private void signOut() {
        // Binding to the main looper makes signOutCallback run on the UI thread, where it calls
        // finish.
        Handler handler = new Handler(Looper.getMainLooper());
        // Sent with PRE_REMOVE before the removal request; the matching POST_REMOVE call happens
        // only after a true result.
        AccountChangedBroadcastHelper.c(this, account, AccountChangedBroadcastHelper.UpdateType.PRE_REMOVE);
        MiAccountManager.B(this).o(account, signOutCallback, handler);
    }
}
