/*
 * Activity-facing MiSsoSign callback that lets the SSO flow show system screens. It starts the
 * authorize, add-account and choose-account intents with codes 1002, 1001 and 1000, which match
 * BaseSsoSignProxy's REQUEST_CODE constants, so the host activity must pass its results to
 * handleOnActivityResult. Most callbacks first fetch the weakly held activity and return if it is
 * gone. A token success saves the token and user info, and token or visibility errors post a
 * ServiceToken failure event.
 */
package com.xiaomi.feature.account.proxy

import android.accounts.Account
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken
import com.xiaomi.feature.account.R
import com.xiaomi.feature.account.sso.MiSsoSign
import com.xiaomi.passport.servicetoken.ServiceTokenResult
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility

class ActivitySsoSignProxy<T : AppCompatActivity> constructor(
    activity: T,
    serviceId: String
) :
    BaseSsoSignProxy<T>(activity, serviceId), MiSsoSign.Callback {

    override fun onServiceTokenSuccess(result: ServiceTokenResult) {
        get() ?: return
        this@ActivitySsoSignProxy.saveTokenAndUserInfo(result)
    }

    override fun onServiceTokenError(errorCode: ServiceTokenResult.ErrorCode) {
        get() ?: return
        onServiceTokenFailure()
    }

    override fun onNoAccount() {
        get() ?: return
        // With no account, this starts adding one instead of reporting a failure.
        this@ActivitySsoSignProxy.ssoSign.addAccount()
    }

    override fun onAccount(account: Account) {
        get() ?: return
        onFetchAccount(account)
    }

    override fun onUserInteractionNeeded(intent: Intent) {
        val activity = get() ?: return
        // Must stay 1002 (REQUEST_CODE_AUTHORIZE). On a non-OK result, the base class posts a
        // failure.
        activity.startActivityForResult(intent, 1002)
    }

    override fun onAccountSupportMissing() {
        // No activity check here, because requestAccountsPermission does its own check.
        requestAccountsPermission()
    }

    override fun onVisibilityError(errorCode: XmAccountVisibility.ErrorCode) {
        get() ?: return
        onServiceTokenFailure()
    }

    override fun onTokenReceived(extendedAuthToken: ExtendedAuthToken) {
        get() ?: return
    }

    override fun onAuthIntent(intent: Intent) {
        get() ?: return
    }

    override fun onAddAccountIntent(intent: Intent) {
        val activity = get() ?: return
        activity.startActivityForResult(intent, 1001)
    }

    override fun onChooseAccountIntent(intent: Intent) {
        val activity = get() ?: return
        // Replaces the system chooser's description text with this app's string.
        intent.putExtra(
            BaseSsoSignProxy.EXTRA_DESCRIPTION_TEXT_OVERRIDE, activity.getString(
                R.string.account_choose_system
            )
        )
        activity.startActivityForResult(intent, 1000)
    }

    /**
     * Returns itself, so the base class builds MiSsoSign with this object as the callback.
     */
    override val ssoSignCallback: MiSsoSign.Callback
        get() = this
}
