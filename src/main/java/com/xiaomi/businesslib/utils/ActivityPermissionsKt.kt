/*
 * Activity extensions over AndPermission. requestPermissions starts a request and maps its result
 * to two Runnables. showSettingDialog checks which of the given permissions are still denied and,
 * if any is always denied, shows a non-cancelable dialog that leads to the library's setting
 * dialog.
 */
@file:JvmName("ActivityPermissionsKt")

package com.xiaomi.businesslib.utils

import android.app.Activity
import android.text.TextUtils
import com.lanmera.andpermission.AndPermission
import com.lanmera.andpermission.PermissionListener
import com.lanmera.baseutil.activity.ActivityChecker
import com.xiaomi.businesslib.R
import com.xiaomi.businesslib.dialog.CustomAlertDialog

fun Activity.getDeniedPermissions2(vararg permissions: String): List<String> {
    return AndPermission.getDeniedPermissions(this, *permissions)
}

fun Activity.showSettingDialog(permissions: Array<String>, requestCode: Int) {
    val deniedPermissions = getDeniedPermissions2(*permissions)
    // There is nothing to explain when every permission is already granted.
    if (deniedPermissions.isEmpty()) {
        return
    }
    // Only always-denied permissions get the dialog; permissions denied just once are left alone.
    if (shouldShowRationale(deniedPermissions)) {
        val c = AndPermission.defineSettingDialog(this, requestCode)
        CustomAlertDialog.Builder(this)
                .setCanceledOnTouchOutside2(false)
                .setCancelable2(false)
                .setTitle(getString(R.string.permission_title_dialog))
                .setMessage(getString(R.string.message_permission_rationale, TextUtils.join("\n", PermissionUtils.getPermissionNames(this, deniedPermissions))))
                .setConfirmText(getString(R.string.permission_setting))
                .setCallback(object : CustomAlertDialog.ButtonCallback {
                    override fun onConfirm() {
                        // Runs the setting dialog defined above with the caller's requestCode.
                        c.execute()
                    }

                    override fun cancel() {

                    }
                })
                .create()
                .show()
    }
}

fun Activity.shouldShowRationale(deniedPermission: List<String>): Boolean {
    return AndPermission.hasAlwaysDeniedPermission(this, deniedPermission)
}

@JvmOverloads
fun Activity.requestPermissions(vararg permissions: String, onGranted: Runnable = Runnable {}, onDenied: Runnable = Runnable {}) {
    // A finished or dead activity returns here without calling either Runnable.
    if (!ActivityChecker.isAlive(this)) return
    AndPermission.with(this).permission(permissions).callback(object : PermissionListener {
        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
            onGranted.run()
        }

        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
            onDenied.run()
        }
    }).start()
}
