package com.mi.privacy.permission;

import android.content.Context;

import com.lanmera.andpermission.AndPermission;

/**
 * Whether the runtime permissions of one permission group (a PermissionType name) are granted.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasPermissions(Context context, String type, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }
}
