/*
 * Base for sign-in methods: a subclass supplies signInWithAuthCredential, and
 * signInAndStoreAccount maps its Source twice, first storing the account, then checking
 * SNSAuthProvider for a pending bind parameter, which turns success into NeedBindSnsException.
 */
package com.xiaomi.passport.ui.internal

import android.content.Context
import android.text.TextUtils
import com.xiaomi.accountsdk.account.data.AccountInfo
import com.xiaomi.passport.utils.AccountUtils

/**
 * 登录方式的基类
 */
abstract class AuthProvider(open val name: String) {
    //通过证书登陆
    open fun signInAndStoreAccount(context: Context, credential: AuthCredential): Source<AccountInfo> {
        //登录成功后保存passToken，需要绑定SNS时抛出异常
        return signInWithAuthCredential(context, credential)
                .map({ accountInfo: AccountInfo -> storePassToken(context, accountInfo); accountInfo })
                .map({ accountInfo: AccountInfo ->
                    if (SNSAuthProvider.hasBindParameter()) {
                        val parameter = SNSAuthProvider.getBindParameter()!!
                        val e = NeedBindSnsException(parameter)
                        // Cleared before throwing so the parameter is used once, and a later
                        // sign-in does not hit the same exception unless it is set again.
                        SNSAuthProvider.clearBindParameter()
                        throw e
                    }
                    accountInfo
                })
    }

    private fun storePassToken(context: Context, accountInfo: AccountInfo?) {
        // A null accountInfo or empty passToken skips storing, but the account still passes on.
        if (!TextUtils.isEmpty(accountInfo?.passToken)) {
            AccountUtils.storeAccountInfo(context, accountInfo)
        }
    }

    //通过证书登陆，由子类实现
    protected abstract fun signInWithAuthCredential(context: Context, credential: AuthCredential): Source<AccountInfo>
}
