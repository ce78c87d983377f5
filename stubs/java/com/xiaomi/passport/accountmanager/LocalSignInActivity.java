package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.AccountChangedBroadcastHelper;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi account sign-in screen (a sign-in service is not rebuilt): offers the
 * one local test account. "Sign in" puts it on the device, announces the new account and ends with
 * RESULT_OK; back ends with RESULT_CANCELED.
 */
public class LocalSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("Xiaomi account: " + MiAccountManager.TEST_NICK_NAME + " (" + MiAccountManager.TEST_USER_ID + ")");
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        layout.addView(text);
        layout.addView(signIn);
        setContentView(layout);
    }

    private void signIn() {
        AccountInfo info = new AccountInfo.Builder()
                .userId(MiAccountManager.TEST_USER_ID)
                .passToken(UUID.randomUUID().toString())
                .build();
        MiAccountManager manager = MiAccountManager.B(this);
        manager.saveAccount(info, MiAccountManager.TEST_USER_NAME, MiAccountManager.TEST_NICK_NAME);
        AccountChangedBroadcastHelper.c(this, manager.D(), AccountChangedBroadcastHelper.UpdateType.POST_ADD);
        setResult(RESULT_OK);
        finish();
    }
}
