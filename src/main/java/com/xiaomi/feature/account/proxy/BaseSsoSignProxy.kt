/*
 * Wraps one MiSsoSign for a service id and holds the activity weakly through WeakAny. Token
 * requests return through the subclass's ssoSignCallback. On success, saveTokenAndUserInfo stores
 * the token and then fetches user info in the background, posting AccountEvent.UserInfo with 0 on
 * success or 1 when the info is null. Failures post AccountEvent.ServiceToken with 1. Screens
 * started by the activity subclass come back only if the activity passes its onActivityResult
 * calls to handleOnActivityResult.
 */
package com.xiaomi.feature.account.proxy

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import androidx.appcompat.app.AppCompatActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo
import com.xiaomi.feature.account.Account
import com.xiaomi.feature.account.data.AccountEvent
import com.xiaomi.feature.account.data.ServiceToken
import com.xiaomi.feature.account.data.UserInfo
import com.xiaomi.feature.account.sso.MiSsoSign
import com.xiaomi.feature.account.sso.MiSsoUserInfoTask
import com.xiaomi.feature.account.sso.SystemAccount
import com.xiaomi.library.thread.Logger2
import com.xiaomi.library.thread.ThreadUtils
import com.xiaomi.library.utils.WeakAny
import com.xiaomi.passport.servicetoken.ServiceTokenResult

abstract class BaseSsoSignProxy<T : AppCompatActivity> constructor(
    activity: T,
    serviceId: String
) :
    WeakAny<T>(activity) {

    companion object {
        private const val TAG = "MiSsoSignProxy"

        /**
         * 传递该参数到系统接口，用于控制系统弹框的文案展示情况
         */
        const val EXTRA_DESCRIPTION_TEXT_OVERRIDE = "descriptionTextOverride"

        /**
         * These codes must equal the literal codes that ActivitySsoSignProxy uses in
         * startActivityForResult.
         */
        const val REQUEST_CODE_CHOOSE_ACCOUNT = 1000
        const val REQUEST_CODE_ADD_ACCOUNT = 1001
        const val REQUEST_CODE_AUTHORIZE = 1002
    }

    /**
     * Kept so that a second token save does not start another user-info fetch while one is still
     * running.
     */
    private var miSsoUserInfoTask: MiSsoUserInfoTask? = null

    protected fun saveTokenAndUserInfo(token: ServiceTokenResult) {
        Logger2.log(TAG, "saveTokenAndUserInfo: ")
        // Any null field of the result is saved as an empty string. The raw result is saved too.
        Account.saveServiceToken(
            ServiceToken(
                token.b ?: "",
                token.d ?: "",
                token.k ?: "",
                token.j ?: "",
                token.i ?: "",
                token.n ?: ""
            ),
            token
        )
        SystemAccount.setUseSystem(ssoSign.isUseSystem())
        val task = miSsoUserInfoTask
        // A new task is built unless the last one is RUNNING. For example, two saves in quick
        // succession store both tokens but share the first fetch, and a finished or pending task
        // is replaced.
        if (task == null || AsyncTask.Status.RUNNING != task.status) {
            miSsoUserInfoTask = MiSsoUserInfoTask { userCoreInfo: XiaomiUserCoreInfo? ->
                ThreadUtils.executeSerial {
                    if (userCoreInfo != null) {
                        val userInfo = UserInfo(
                            userCoreInfo.userId ?: "",
                            userCoreInfo.userName ?: "",
                            userCoreInfo.nickName ?: "",
                            userCoreInfo.avatarAddress ?: "",
                            userCoreInfo.safePhone ?: "",
                            userCoreInfo.emailAddress ?: "",
                            UserInfo.parseBirthday(userCoreInfo.birthday),
                            userCoreInfo.locale ?: "",
                            userCoreInfo.region ?: "",
                            UserInfo.parseGender(userCoreInfo.gender?.type)
                        )
                        Logger2.log(TAG, "getUserInfo: $userInfo")
                        Account.saveUserInfo(userInfo)
                        // Code 0 marks success and is posted only after saveUserInfo, so listeners
                        // can read the stored info.
                        LiveEventBus.get(AccountEvent.UserInfo::class.java)
                            .postOrderly(AccountEvent.UserInfo(0))
                    } else {
                        Logger2.log(TAG, "getUserInfo: null")
                        LiveEventBus.get(AccountEvent.UserInfo::class.java)
                            .postOrderly(AccountEvent.UserInfo(1))
                    }
                }
            }
            miSsoUserInfoTask?.execute()
        }
    }

    fun setUseLocal() {
        ssoSign.setUseLocal()
    }

    fun setUseSystem() {
        ssoSign.setUseSystem()
    }

    fun addAccount() {
        ssoSign.addAccount()
    }

    fun getServiceToken() {
        ssoSign.getServiceToken()
    }

    /**
     * Lazy, so the abstract ssoSignCallback is not read while the base constructor runs, before
     * the subclass is initialised.
     */
    private val ssoSignLazy = lazy { MiSsoSign(ssoSignCallback, serviceId) }

    protected val ssoSign: MiSsoSign get() = ssoSignLazy.value

    fun getSystemAccount() {
        ssoSign.getSystemAccount()
    }

    fun getXiaomiAccount(): android.accounts.Account? = ssoSign.getXiaomiAccount()

    fun handleExpireServiceToken() {
        // The stored token is cleared in MiSsoSign before a new one is requested. The new token
        // arrives through the callback.
        ssoSign.cleanServiceToken(Account.getServiceTokenResult())
        ssoSign.getServiceToken()
    }

    protected abstract val ssoSignCallback: MiSsoSign.Callback

    /**
     * A cancelled choose or add-account screen posts nothing. Only the authorize screen posts a
     * failure on a non-OK result. Unknown codes are ignored.
     */
    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger2.log(TAG, "handleOnActivityResult $requestCode")
        when (requestCode) {
            REQUEST_CODE_CHOOSE_ACCOUNT ->
                if (resultCode == Activity.RESULT_OK) {
                    val accounts = ssoSign.getAccountsByType()
                    if (accounts == null || accounts.isEmpty()) {
                        onServiceTokenFailure()
                    } else {
                        // Only the first account of the type is used, even if there are several.
                        onFetchAccount(accounts[0])
                    }
                }
            REQUEST_CODE_ADD_ACCOUNT ->
                if (resultCode == Activity.RESULT_OK) {
                    ssoSign.handleAccountResult()
                }
            REQUEST_CODE_AUTHORIZE ->
                if (resultCode == Activity.RESULT_OK) {
                    ssoSign.handleAccountResult()
                } else {
                    onServiceTokenFailure()
                }
        }
    }

    fun isUseSystem(): Boolean = ssoSign.isUseSystem()

    protected fun onFetchAccount(account: android.accounts.Account) {
        Logger2.log(TAG, "onFetchAccount: $account")
        // We have an account now, so let's make a request for the service token.
        ssoSign.getServiceToken()
    }

    protected fun onServiceTokenFailure() {
        Logger2.log(TAG, "onServiceTokenFailure: ")
        // Code 1 marks failure and is posted in order with other events of this type.
        LiveEventBus.get(AccountEvent.ServiceToken::class.java)
            .postOrderly(AccountEvent.ServiceToken(1))
    }

    protected fun requestAccountsPermission() {
        get() ?: return
    }
}
