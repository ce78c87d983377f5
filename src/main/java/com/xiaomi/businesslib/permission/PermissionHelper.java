/*
 * Checks and requests runtime permissions through AndPermission and turns the results into calls
 * on a PermissionCallback. A request starts only while the activity is alive. Success, a denial
 * re-checked as granted, a denial re-checked as still missing, and a rationale prompt each map to
 * one callback method. A denial that includes a permanently denied permission reports nothing.
 */
package com.xiaomi.businesslib.permission;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.lanmera.andpermission.AndPermission;
import com.lanmera.andpermission.PermissionListener;
import com.lanmera.andpermission.Rationale;
import com.lanmera.andpermission.RationaleListener;
import com.lanmera.baseutil.activity.ActivityChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
    public static final String[] DEFAULT_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] AUDIO_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Tags requests made here; onSucceed ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 1000;

    public interface PermissionCallback {
        // 被拒绝且未永久拒绝，复查时仍未授权
        void onDenied();
        // 被拒绝且未永久拒绝，复查时已授权
        void onAlreadyGranted();
        // 权限已同意
        void onGranted();
        // 需要说明申请理由
        void onRationale();
    }

    /**
     * Wraps the single permission in a list; unlike hasPermissions, it does not first check that
     * the activity is alive.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        List<String> list = new ArrayList<>();
        list.add(permission);
        return AndPermission.hasPermission(activity, list);
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // A finished or dead activity counts as lacking every permission.
        if (!ActivityChecker.isAlive(activity)) {
            return false;
        }
        return AndPermission.hasPermission(activity, permissions);
    }

    public static void requestDefaultPermissions(final Activity activity, boolean optimizeAssist) {
        // With a null callback, no result reaches the caller.
        requestPermissions(activity, optimizeAssist, null, DEFAULT_PERMISSIONS);
    }

    public static void requestPermissions(final Activity activity, boolean optimizeAssist, PermissionCallback callback, String[] permissions) {
        // Returns silently for a dead activity, so the callback is never invoked in that case.
        if (!ActivityChecker.isAlive(activity)) {
            return;
        }
        // All permissions go out in one batch under REQUEST_CODE, and optimizeAssist is handed
        // unchanged to requireRationale.
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE)
                .permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        if (requestCode == REQUEST_CODE) {
                            if (callback != null) {
                                callback.onGranted();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // If any denied permission is permanently denied, no callback method runs.
                        // Otherwise the list is re-checked, and the callback reports whichever
                        // state that check finds. Unlike onSucceed, the request code is not
                        // compared here.
                        if (!AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                            if (AndPermission.hasPermission(activity, deniedPermissions)) {
                                // 复查时已授权
                                if (callback != null) {
                                    callback.onAlreadyGranted();
                                }
                            } else {
                                // 复查时仍未授权
                                if (callback != null) {
                                    callback.onDenied();
                                }
                            }
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 需要说明申请理由时回调
                        if (callback != null) {
                            // The Rationale object is not passed on; the callback only learns that
                            // an explanation is due.
                            callback.onRationale();
                        }

                    }
                })
                .requireRationale(optimizeAssist)
                .start();
    }
}
