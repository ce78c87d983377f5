/*
 * Single shared upgrade callback that shows a "latest version" toast only when a check finds no
 * upgrade.
 */
package com.xiaomi.children.guardian.fragment

import com.lanmera.baseutil.device.ToastUtils
import com.xiaomi.children.upgrade.UpgradeHelper

object LatestVersionCallback : UpgradeHelper.UpgradeCallback {
    override fun onUpgradeChecked(hasUpgrade: Boolean) {
        // An available upgrade produces no toast here.
        if (!hasUpgrade) {
            ToastUtils.showToast("当前为最新版本")
        }
    }

}
