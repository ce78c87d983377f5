package com.xiaomi.feature.account.data

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * Account events posted on LiveEventBus, each with a status:
 * SignIn 0 signed in with the server, 1 failed, 2 the service token expired (retry with the
 * current account), 3 the sign-in flow started by Account.login has ended;
 * SignOut 0 signed out, 1 the sign-out failed; UserInfo 0 the profile was saved, 1 none came,
 * 401/402 re-sign-in asked/done; ServiceToken 1 no service token; AccountPost 400 an account was
 * added outside the app; Share 800 shared, 801 cancelled.
 */
class AccountEvent {
    class SignIn(val status: Int) : LiveEvent

    class SignOut(val status: Int, val userInfo: com.xiaomi.feature.account.data.UserInfo?) : LiveEvent

    class UserInfo(val status: Int) : LiveEvent

    class ServiceToken(val status: Int) : LiveEvent

    class AccountPost(val status: Int, val useSystem: Boolean) : LiveEvent

    class Share(val status: Int) : LiveEvent
}
