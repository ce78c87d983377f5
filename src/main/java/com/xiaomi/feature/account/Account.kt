package com.xiaomi.feature.account

import android.content.Context
import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanmera.baseutil.AppContext
import com.xiaomi.feature.account.data.AccountEvent
import com.xiaomi.feature.account.data.AccountPrefKeys
import com.xiaomi.feature.account.data.ServiceToken
import com.xiaomi.feature.account.data.UserInfo
import com.xiaomi.feature.account.sso.MiSsoSign
import com.xiaomi.feature.account.sso.MiSsoUserInfoTask
import com.xiaomi.library.thread.Logger2
import com.xiaomi.library.thread.PreferenceUtil
import com.xiaomi.library.thread.PrefsUtils
import com.xiaomi.library.thread.json.JsonUtils
import com.xiaomi.passport.accountmanager.MiAccountManager
import com.xiaomi.passport.servicetoken.ServiceTokenResult
import com.xiaomi.passport.ui.page.UserInfoActivity

/**
 * The app's account: the Xiaomi account signed in through MiSsoSign and the proxies, and the
 * server sign-in that LogicAccountManager makes with its service token. The state lives in the
 * preferences file account_profile, which MiSsoSign clears when the account leaves the device.
 */
object Account {
    private const val TAG = "Account"

    private var oneKeyLoginEnabled = false
    private var serviceTokenResult: ServiceTokenResult? = null

    private val context: Context get() = AppContext.getContext()

    /**
     * Starts listening for account changes on the device (MiSsoSign registers its receiver once,
     * when the class is first used).
     */
    fun init() {
        Logger2.info(TAG, "init: account receiver ${MiSsoSign.Companion}")
    }

    /** Signed in with the server (onLogicSignIn), until sign-out clears it. */
    fun isLogin(): Boolean =
        PreferenceUtil.getBoolean(context, AccountPrefKeys.ACCOUNT_PROFILE, AccountPrefKeys.KEY_IS_SIGN_IN, false)

    /**
     * Starts the interactive sign-in in LoginActivity, which posts AccountEvent.SignIn(3) when it
     * has ended. Does nothing when already signed in.
     */
    fun login() {
        if (isLogin()) {
            return
        }
        context.startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Signs the Xiaomi account out; MiSsoSign then clears the account and posts SignOut. */
    fun logout() {
        MiSsoSign.checkXiaomiAccount()
    }

    fun getUserInfo(): UserInfo? =
        JsonUtils.fromJson(getString(AccountPrefKeys.KEY_USER_INFO), UserInfo::class.java)

    fun saveUserInfo(userInfo: UserInfo) {
        putString(AccountPrefKeys.KEY_USER_INFO, JsonUtils.toJson(userInfo))
    }

    /** Reads the profile of the account again; AccountEvent.UserInfo tells the outcome. */
    fun requestUserInfo() {
        MiSsoUserInfoTask { info ->
            if (info != null) {
                saveUserInfo(
                    UserInfo(
                        info.userId ?: "", info.userName ?: "", info.nickName ?: "",
                        info.avatarAddress ?: "", info.safePhone ?: "", info.emailAddress ?: "",
                        UserInfo.parseBirthday(info.birthday), info.locale ?: "", info.region ?: "",
                        UserInfo.parseGender(info.gender?.type)
                    )
                )
                LiveEventBus.get(AccountEvent.UserInfo::class.java).postOrderly(AccountEvent.UserInfo(0))
            } else {
                LiveEventBus.get(AccountEvent.UserInfo::class.java).postOrderly(AccountEvent.UserInfo(1))
            }
        }.execute()
    }

    /** The token the server gave at sign-in; requests to it carry this token. */
    fun getApiToken(): String? = getString(AccountPrefKeys.KEY_LOGIC_TOKEN)

    fun setApiToken(token: String?) {
        putString(AccountPrefKeys.KEY_LOGIC_TOKEN, token)
    }

    /** The server's login method code (AccountType). */
    fun getLoginType(): Int = getString(AccountPrefKeys.KEY_SIGN_IN_METHOD)?.toIntOrNull() ?: 0

    fun setLoginMethod(loginMethod: Int) {
        putString(AccountPrefKeys.KEY_SIGN_IN_METHOD, loginMethod.toString())
    }

    fun saveServiceToken(serviceToken: ServiceToken, result: ServiceTokenResult) {
        serviceTokenResult = result
        putString(AccountPrefKeys.KEY_SERVICE_TOKEN, JsonUtils.toJson(serviceToken))
    }

    fun getServiceToken(): ServiceToken? =
        JsonUtils.fromJson(getString(AccountPrefKeys.KEY_SERVICE_TOKEN), ServiceToken::class.java)

    /** The SDK's answer for the saved service token (rebuilt from it after a restart). */
    fun getServiceTokenResult(): ServiceTokenResult =
        serviceTokenResult ?: getServiceToken()?.let {
            ServiceTokenResult(it.sid, it.token, it.security, it.userId, it.cUserId, it.accountType)
        } ?: ServiceTokenResult(null, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT, null)

    /** The server has signed the account in. */
    fun onLogicSignIn() {
        PrefsUtils.putBoolean3(context, AccountPrefKeys.ACCOUNT_PROFILE, AccountPrefKeys.KEY_IS_SIGN_IN, true)
    }

    fun hasSystemAccount(context: Context): Boolean =
        MiAccountManager.B(context).getAccountsByType(MiAccountManager.XIAOMI_ACCOUNT_TYPE).isNotEmpty()

    /** Opens the Xiaomi account page (profile and sign-out). */
    fun openAccountSettings() {
        context.startActivity(Intent(context, UserInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The server's switch for the one-key (phone) sign-up and sign-in. */
    fun setRegisterLoginSwitch(enabled: Boolean) {
        oneKeyLoginEnabled = enabled
    }

    fun isOneKeyLoginEnabled(): Boolean = oneKeyLoginEnabled

    /** Forgets the account, its tokens and profile. */
    fun clearAccount() {
        serviceTokenResult = null
        PreferenceUtil.clear(context, AccountPrefKeys.ACCOUNT_PROFILE)
    }

    private fun getString(key: String): String? =
        PreferenceUtil.getString(context, AccountPrefKeys.ACCOUNT_PROFILE, key, null)

    private fun putString(key: String, value: String?) {
        PreferenceUtil.putString(context, AccountPrefKeys.ACCOUNT_PROFILE, key, value)
    }
}
