package com.lanmera.andpermission;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Result of a permission request: all granted, or the permissions still denied.
 */
public interface PermissionListener {

    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
