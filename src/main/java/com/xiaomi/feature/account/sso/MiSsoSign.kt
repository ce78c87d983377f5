/*
 * Wraps an account manager so callers can find the signed-in account, request service tokens and
 * auth tokens, add accounts and sign out, with every outcome reported through Callback.
 * getServiceToken, getSystemAccount and cleanServiceToken do their work inside
 * ThreadUtils.executeSerial tasks and block on future get() there. getToken and addAccount use
 * AccountManagerFuture callbacks instead. Many branches depend on accountManager.G(), which
 * setUseLocal, setUseSystem, addAccount and the companion's receiver influence through N() and
 * O(). The companion object registers a receiver for two login-changed broadcasts; on those
 * broadcasts it clears the "account_profile" preferences and posts SignOut or AccountPost events
 * on LiveEventBus.
 */
package com.xiaomi.feature.account.sso

import android.accounts.Account
import android.accounts.AccountManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanmera.baseutil.AppContext
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken
import com.xiaomi.businesslib.app.AppConfig
import com.xiaomi.feature.account.data.AccountEvent
import com.xiaomi.feature.account.data.UserInfo
import com.xiaomi.library.thread.Logger2
import com.xiaomi.library.thread.PreferenceUtil
import com.xiaomi.library.thread.RefStore
import com.xiaomi.library.thread.ThreadUtils
import com.xiaomi.library.thread.json.JsonUtils
import com.xiaomi.passport.AccountChangedBroadcastHelper
import com.xiaomi.passport.accountmanager.MiAccountManager
import com.xiaomi.passport.servicetoken.ServiceTokenResult
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility

/**
 * Each instance is bound to one serviceId, which is passed to both the service-token and
 * auth-token requests; callback receives every result.
 */
class MiSsoSign(private val callback: Callback, private val serviceId: String) {
    private val context = AppContext.getContext()
    /**
     * The companion helpers obtain their own manager through the same B(context) call rather than
     * sharing this field.
     */
    private val accountManager = MiAccountManager.B(context)

    fun setUseLocal() {
        accountManager.N()
    }

    fun setUseSystem() {
        accountManager.O()
    }

    fun isUseSystem() = accountManager.G()

    fun getAccountsByType(): Array<Account> =
        accountManager.getAccountsByType(MiAccountManager.XIAOMI_ACCOUNT_TYPE)

    /**
     * The blocking get() runs inside the executor task, so the calling thread does not wait; a
     * null result skips every callback.
     */
    fun getServiceToken() {
        ThreadUtils.executeSerial {
            Logger2.info(TAG, "getServiceToken: ")
            accountManager.getServiceToken(context, serviceId).get()?.let {
                Logger2.info(TAG, "getServiceToken: $it")
                // ERROR_NONE hands over the whole ServiceTokenResult, which is what
                // cleanServiceToken later expects.
                when (it.e) {
                    ServiceTokenResult.ErrorCode.ERROR_NONE -> callback.onServiceTokenSuccess(it)
                    ServiceTokenResult.ErrorCode.ERROR_USER_INTERACTION_NEEDED -> callback.onUserInteractionNeeded(it.h)
                    else -> callback.onServiceTokenError(it.e)
                }
            }
        }
    }

    fun getSystemAccount() {
        ThreadUtils.executeSerial {
            Logger2.info(TAG, "getSystemAccount: ")
            // The future's result is cast to XmAccountVisibility before any field is read.
            val visibility = accountManager.J(context).get() as XmAccountVisibility
            Logger2.info(TAG, visibility.toString())
            when (visibility.a) {
                XmAccountVisibility.ErrorCode.ERROR_NONE -> {
                    // With ERROR_NONE the boolean c decides between reporting d as the account and
                    // calling onNoAccount.
                    if (visibility.c) {
                        Logger2.info(TAG, visibility.d.toString())
                        callback.onAccount(visibility.d)
                    } else {
                        callback.onNoAccount()
                    }
                }

                // When G() is false the code falls back to D(), so an account it returns is still
                // reported despite ERROR_NO_ACCOUNT.
                XmAccountVisibility.ErrorCode.ERROR_NO_ACCOUNT -> {
                    if (accountManager.G()) {
                        callback.onNoAccount()
                    } else {
                        accountManager.D()?.run {
                            callback.onAccount(this)
                        } ?: run {
                            callback.onNoAccount()
                        }
                    }
                }

                XmAccountVisibility.ErrorCode.ERROR_PRE_ANDROID_O -> callback.onAccountSupportMissing()
                XmAccountVisibility.ErrorCode.ERROR_NOT_SUPPORT -> callback.onChooseAccountIntent(visibility.f)
                else -> {
                    if (accountManager.G()) {
                        callback.onVisibilityError(visibility.a)
                    } else {
                        handleAccountResult()
                    }
                }
            }
        }
    }

    /**
     * This is synchronous and returns D() unchanged, possibly null.
     */
    fun getXiaomiAccount(): Account? {
        val result: Account? = accountManager.D()
        return result
    }

    /**
     * Unlike the ERROR_NO_ACCOUNT branch, a null D() here is reported as an ERROR_EXECUTION
     * visibility error, not onNoAccount.
     */
    fun handleAccountResult() {
        if (accountManager.G()) {
            // A true G() restarts the full visibility lookup on the executor.
            getSystemAccount()
        } else {
            accountManager.D()?.run {
                callback.onAccount(this)
            } ?: run {
                callback.onVisibilityError(XmAccountVisibility.ErrorCode.ERROR_EXECUTION)
            }
        }
    }

    /**
     * The result bundle is checked for KEY_AUTHTOKEN first and then for KEY_INTENT. Any exception,
     * from reading it.result or from parsing, is reported as ERROR_EXECUTION.
     */
    fun getToken(account: Account) {
        accountManager.getAuthToken(account, serviceId, null, null, {
            try {
                val token = (it.result as Bundle).getString(AccountManager.KEY_AUTHTOKEN)
                // A null or empty token falls through to the intent lookup; if there is no intent
                // either, no callback fires.
                if (!token.isNullOrEmpty()) {
                    val authToken = ExtendedAuthToken.parse(token)
                    Logger2.info(TAG, "service token received")
                    Logger2.info(TAG, "security received")
                    callback.onTokenReceived(authToken)
                } else (it.result as Bundle).getParcelable<Intent?>(AccountManager.KEY_INTENT).let {
                    it?.let {
                        callback.onAuthIntent(it)
                    }
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "getToken: ", e)
                callback.onVisibilityError(XmAccountVisibility.ErrorCode.ERROR_EXECUTION)
            }
        }, null)
    }

    fun cleanToken(token: String) {
        accountManager.invalidateAuthToken(MiAccountManager.XIAOMI_ACCOUNT_TYPE, token)
    }

    /**
     * If F() is true and D() already holds an account, that account is reported and the add flow
     * is skipped. Otherwise the add flow starts with an options bundle.
     */
    fun addAccount() {
        Logger2.info(TAG, "addAccount: useLocal = ${accountManager.F()}")
        // N() is called after the log, so the logged F() value is the one from before this call.
        accountManager.N()
        if (accountManager.F()) {
            val account = accountManager.D()
            if (account != null) {
                callback.onAccount(account)
                return
            }
        }

        val bundle = Bundle()
        // The phone-SMS options are added only when one-key login is enabled and the device is not
        // a pad; otherwise the bundle stays empty.
        if (com.xiaomi.feature.account.Account.isOneKeyLoginEnabled() && !RefStore.isPad(AppConfig.getApplication())) {
            bundle.putString(
                "default_auth_provider",
                "PHONE_SMS_AUTH_PROVIDER"
            ) // set default to sign up/ sign in
            bundle.putInt("account_phone_number_source_flag", -1)
            Logger2.info(TAG, "addAccount: onKey click login enable")
        }
        Logger2.info(TAG, "addAccount: mam add")
        // Only a KEY_INTENT in the result reaches the caller. A missing intent or an exception,
        // which is only logged, leaves the callback uncalled.
        accountManager.addAccount(MiAccountManager.XIAOMI_ACCOUNT_TYPE, serviceId, null, bundle, null, {
            try {
                Logger2.info(TAG, (it?.result as Bundle?).toString())
                it?.let {
                    (it.result as Bundle?)?.run {
                        this.getParcelable<Intent>(AccountManager.KEY_INTENT)?.let { intent ->
                            callback.onAddAccountIntent(intent)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "addAccount: ", e)
            }
        }, null)
    }

    /**
     * get() keeps the executor task running until i() completes; its result is discarded.
     */
    fun cleanServiceToken(serviceTokenResult: ServiceTokenResult) {
        ThreadUtils.executeSerial {
            accountManager.i(context, serviceTokenResult).get()
        }
    }

    /**
     * Each public method reports through a subset of these methods, so one request may end in any
     * of several of them, or in none.
     */
    interface Callback {
        fun onTokenReceived(token: ExtendedAuthToken)
        fun onAccount(account: Account)
        fun onAuthIntent(intent: Intent)
        fun onNoAccount()
        fun onAddAccountIntent(intent: Intent)
        fun onServiceTokenError(errorCode: ServiceTokenResult.ErrorCode)
        fun onUserInteractionNeeded(intent: Intent)
        fun onServiceTokenSuccess(servicetokenResult: ServiceTokenResult)
        fun onVisibilityError(errorCode: XmAccountVisibility.ErrorCode)
        fun onAccountSupportMissing()
        fun onChooseAccountIntent(intent: Intent)
    }

    companion object {

        /**
         * Given to o() in signOut as the handler for its removal callback.
         */
        private val mainHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * Returns null when no profile JSON has been stored under key_userinfo.
         */
        private fun readUserInfo(context: Context): UserInfo? {
            val string = PreferenceUtil.getString(context, "account_profile", "key_userinfo", null)
            return JsonUtils.fromJson(string, UserInfo::class.java)
        }

        /**
         * An unset flag counts as not signed in.
         */
        private fun readSignInFlag(context: Context): Boolean {
            return PreferenceUtil.getBoolean(context, "account_profile", "key_is_signin", false)
        }

        /**
         * Any exception while reading the Boolean result leaves success false. On success the
         * POST_REMOVE broadcast is sent; on failure SignOut(1, userInfo) is posted directly.
         */
        private fun signOut(account: Account) {
            val context = AppContext.getContext()
            val accountManager = MiAccountManager.B(context)
            accountManager.N()
            accountManager.o(account, {
                var success = false
                try {
                    success = it.result as Boolean
                } catch (e: Exception) {
                    Logger2.error(TAG, "sign out faild: ", e)
                }
                val userInfo = readUserInfo(context)
                if (success) {
                    AccountChangedBroadcastHelper.c(context, account, AccountChangedBroadcastHelper.UpdateType.POST_REMOVE)
                } else {
                    LiveEventBus.get(AccountEvent.SignOut::class.java).postOrderly(AccountEvent.SignOut(1, userInfo))
                }
            }, mainHandler)
        }

        fun checkXiaomiAccount() {
            // Signs out the current Xiaomi account, or broadcasts a removal when none is signed in
            val context = AppContext.getContext()
            val accountManager = MiAccountManager.B(context)
            var account: Account? = null
            // A throwing D() is logged and then treated the same as having no account.
            try {
                account = accountManager.D()
            } catch (e: Exception) {
                Logger2.warn(TAG, "get xiaomi account: ", e)
            }
            if (account == null) {
                Logger2.info(TAG, "No xiaomi account sign in")
                accountManager.N()
                // The account passed here is always null, because this branch is only reached when
                // D() gave nothing.
                AccountChangedBroadcastHelper.c(context, account, AccountChangedBroadcastHelper.UpdateType.POST_REMOVE)
            } else {
                signOut(account)
            }
        }

        private const val TAG = "MiSsoSign"
        private const val XIAOMI_LOGIN_CHANGED_ACTION =
            "com.xiaomi.accounts.LOGIN_ACCOUNTS_POST_CHANGED"
        private const val ANDROID_LOGIN_CHANGED_ACTION =
            "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED"
        /**
         * getInt returns 0 when this extra is missing, and 0 matches neither the removed nor the
         * added constant, so nothing happens.
         */
        private const val EXTRA_UPDATE_TYPE = "extra_update_type"
        private const val UPDATE_TYPE_REMOVED = 1
        private const val UPDATE_TYPE_ADDED = 2
        private const val UPDATE_TYPE_RESERVED = 3


        /**
         * Runs once, when MiSsoSign is first initialized. It falls back to the application from
         * AppConfig when AppContext has no context yet.
         */
        init {
            val context: Context = AppContext.getContext() ?: AppConfig.getApplication()
            val accountManager: MiAccountManager = MiAccountManager.B(context)
            accountManager.N()
            Logger2.info(TAG, "isUseSystem: ${accountManager.G()}")
            val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (context == null) {
                        return
                    }
                    val action: String = intent?.action.toString()
                    Logger2.info(TAG, action)
                    // The profile is read before any clearing below, so the SignOut event carries
                    // the user info of the account being removed.
                    val userInfo: UserInfo? = readUserInfo(context)
                    if (intent != null) {
                        when (intent.action) {
                            XIAOMI_LOGIN_CHANGED_ACTION -> {
                                val extras: Bundle? = intent.extras
                                if (extras != null) {
                                    val updateType: Int = extras.getInt(EXTRA_UPDATE_TYPE)
                                    Logger2.info(TAG, "update type: $updateType")
                                    // A removal on this action clears the profile whatever G()
                                    // returns.
                                    if (updateType == UPDATE_TYPE_REMOVED) {
                                        accountManager.N()
                                        PreferenceUtil.clear(context, "account_profile")
                                        LiveEventBus.get(AccountEvent.SignOut::class.java)
                                            .postOrderly(AccountEvent.SignOut(0, userInfo))
                                    }
                                }
                            }

                            ANDROID_LOGIN_CHANGED_ACTION -> {
                                val extras2: Bundle? = intent.extras
                                if (extras2 != null) {
                                    val updateType2: Int = extras2.getInt(EXTRA_UPDATE_TYPE)
                                    Logger2.info(TAG, "update type: $updateType2")
                                    // On the platform action, a removal is acted on only while G()
                                    // is true.
                                    if (updateType2 == UPDATE_TYPE_REMOVED && accountManager.G()) {
                                        accountManager.N()
                                        PreferenceUtil.clear(context, "account_profile")
                                        LiveEventBus.get(AccountEvent.SignOut::class.java)
                                            .postOrderly(AccountEvent.SignOut(0, userInfo))
                                    }
                                    // An addition is handled only when the stored sign-in flag is
                                    // false. G() is read before O() runs, so AccountPost carries
                                    // the value from before the switch.
                                    if (updateType2 == UPDATE_TYPE_ADDED && !readSignInFlag(context)) {
                                        val useSystem: Boolean = accountManager.G()
                                        accountManager.O()
                                        LiveEventBus.get(AccountEvent.AccountPost::class.java).postOrderly(AccountEvent.AccountPost(400, useSystem))
                                    }
                                }
                            }

                        }
                    }
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(XIAOMI_LOGIN_CHANGED_ACTION)
            intentFilter.addAction(ANDROID_LOGIN_CHANGED_ACTION)
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        }
    }
}
