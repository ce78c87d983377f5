/*
 * Reads the WeChat app id from the wechat_application_id string resource through the app context.
 */
package com.xiaomi.feature.account.data

import com.lanmera.baseutil.AppContext
import com.xiaomi.feature.account.R

object WechatConfig {
    const val defaultAppId = ""
    fun getWechatAppId(): String {
        return AppContext.getContext().getString(R.string.wechat_application_id)
    }
}
