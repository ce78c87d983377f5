/*
 * Adds Activity extensions over AndPermission: two thin queries for denied and permanently denied
 * permissions, a handler that shows a dialog listing the group names of permanently denied
 * permissions and opens the app settings on confirm, and a request helper that maps the library's
 * success and failure callbacks onto two Runnables.
 */
package com.xiaomi.businesslib.utils

import android.app.Activity
import android.text.TextUtils
import com.lanmera.andpermission.AndPermission
import com.lanmera.andpermission.PermissionListener
import com.xiaomi.businesslib.R
import com.xiaomi.businesslib.common.CustomAlertDialog

fun Activity.getDeniedPermissions(vararg permissions: String): MutableList<String> {
    return AndPermission.getDeniedPermissions(this, *permissions)
}

fun Activity.hasAlwaysDeniedPermission(deniedPermission: MutableList<String>): Boolean {
    return AndPermission.hasAlwaysDeniedPermission(this, deniedPermission)
}

/**
 * 处理被拒绝的权限请求
 *
 * 当权限被始终拒绝时，弹窗引导用户前往设置开启
 * @param permissions 要请求的权限列表
 * @param requestCode 请求码
 */
fun Activity.handlePermissionDenied(permissions: Array<String>, requestCode: Int) {
    val deniedPermissions: MutableList<String> = getDeniedPermissions(*permissions)
    // When every requested permission is already granted the list is empty and nothing is shown.
    if (deniedPermissions.isNotEmpty()) {
        val isAlwaysDenied = hasAlwaysDeniedPermission(deniedPermissions)
        // Denied permissions that can still be asked for again produce no dialog here.
        if (isAlwaysDenied) {
            // 确认后跳转到应用设置页面
            val finalPermissionService = AndPermission.defineSettingDialog(this, requestCode)
            val dialog = CustomAlertDialog.Builder(this)
                .setCanceledOnTouchOutside2(false)
                .setCancelable2(false)
                .setTitle(getString(R.string.permission_title_dialog))
                .setMessage(
                    getString(
                        R.string.message_permission_rationale,
                        TextUtils.join("\n", PermissionUtils2.getPermissionGroupNames(this, deniedPermissions))
                    )
                )
                .setConfirmText(getString(R.string.permission_setting))
                .setClickListener(
                    object : CustomAlertDialog.DialogClickListener {
                        override fun onConfirm() {
                            finalPermissionService.execute()
                        }

                        override fun cancel() {

                        }
                    }
                ).create()
            dialog.show()
        }
    }
}

/**
 * 请求权限
 *
 * 此函数请求一组权限，并在请求成功或失败时执行回调函数
 * @param permissions 权限数组，表示需要请求的权限
 * @param onGranted 权限授予后执行的任务
 * @param onDenied 权限被拒绝后执行的任务
 */
@JvmOverloads
fun Activity.requestPermission(
    permissions: Array<String>,
    onGranted: Runnable = Runnable { },
    onDenied: Runnable = Runnable { }
) {
    // 创建权限请求，并添加指定的权限列表
    AndPermission
        .request(this)
        .permission(permissions)
        .callback(object : PermissionListener {
            // The request code and permission list are ignored; only the Runnable runs, and the
            // defaults are empty, so Java callers using the shorter overloads get a no-op.
            override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
                // 当权限被授予时，执行onGranted任务
                onGranted.run()
            }

            override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
                // 当权限被拒绝时，执行onDenied任务
                onDenied.run()
            }
        }
        )
        .start() // 启动权限请求
}
