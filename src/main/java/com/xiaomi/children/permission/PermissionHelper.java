/*
 * Wraps the AndPermission request builder so callers can ask for the app's audio and storage
 * permissions in one call, and optionally hear back through a small callback. requestPermissions
 * is the shortcut with no callback over requestPermissionsWithCallback. That method tags the
 * request with a fixed code, registers result and rationale listeners, and starts the request.
 */
package com.xiaomi.children.permission;

import android.Manifest;
import android.app.Activity;
import androidx.annotation.NonNull;

import com.lanmera.andpermission.AndPermission;
import com.lanmera.andpermission.PermissionListener;
import com.lanmera.andpermission.Rationale;
import com.lanmera.andpermission.RationaleListener;

import java.util.List;

public class PermissionHelper {
    /**
     * Fixed tag sent with every request; onSucceed forwards a result only when it carries this
     * code.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Default set used by requestPermissions; callers of requestPermissionsWithCallback may pass
     * any other array.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Results reach the caller only through these two methods, with no list of which permissions
     * were granted or denied.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void requestPermissions(Activity activity, boolean needRationale) {
        // Passes a null callback, so the outcome of this request is not reported back to the
        // caller.
        requestPermissionsWithCallback(activity, needRationale, true, null, PERMISSIONS);
    }

    public static void requestPermissionsWithCallback(Activity activity,
                                                      boolean needRationale,
                                                      boolean showRationleMessage,
                                                      PermissionCallback callback,
                                                      String[] permissions) {
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE)
                .permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // Every request here uses REQUEST_CODE, so this is the expected case; any
                        // other code is ignored without a callback.
                        switch (requestCode) {
                            case REQUEST_CODE:
                                if (callback != null) {
                                    callback.onGranted();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Unlike onSucceed, no request-code check is made here, so any failure is
                        // reported as a denial.
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        if (!showRationleMessage) {
                        }
                    }
                })
                .requireRationale(needRationale)
                .start();
    }
}
