package com.xiaomi.feature.account.proxy

import android.accounts.Account
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken
import com.xiaomi.feature.account.sso.MiSsoSign
import com.xiaomi.passport.servicetoken.ServiceTokenResult
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility

 /**
  * Callback variant for use without screens. It ignores authorize, add-account and choose-account
  * intents, and does nothing on no-account or missing account support, so in those cases no token
  * event is posted. Token success saves the token and user info like the activity variant, and
  * token or visibility errors post a ServiceToken failure. The class is open, so a subclass can
  * override any of these callbacks.
  */
 open class SilentSsoSignProxy<T : AppCompatActivity> constructor(
    activity: T,
    serviceId: String
) :
        BaseSsoSignProxy<T>(activity, serviceId), MiSsoSign.Callback {

    override fun onServiceTokenSuccess(result: ServiceTokenResult) {
        get() ?: return
        this@SilentSsoSignProxy.saveTokenAndUserInfo(result)
    }

    override fun onServiceTokenError(errorCode: ServiceTokenResult.ErrorCode) {
        get() ?: return
        onServiceTokenFailure()
    }

    /**
     * Unlike the activity variant, this does not add an account and posts no failure.
     */
    override fun onNoAccount() {
        get() ?: return
    }

    override fun onAccount(account: Account) {
        get() ?: return
        onFetchAccount(account)
    }

    override fun onUserInteractionNeeded(intent: Intent) {
        get() ?: return
    }

    override fun onAccountSupportMissing() {
        get() ?: return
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
        get() ?: return
    }

    override fun onChooseAccountIntent(intent: Intent) {
        get() ?: return
    }

    /**
     * Returns itself as the callback given to MiSsoSign.
     */
    override val ssoSignCallback: MiSsoSign.Callback
        get() = this
}
