package com.lanmera.andpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanmera.andpermission.host.ActivityRequestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks, requests (with(activity)...start()) and the way to the app's
 * settings page for permissions the user refused for good.
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Request with(@NonNull Activity activity) {
        return new Request(activity);
    }

    public static Request request(@NonNull Activity activity) {
        return with(activity);
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull List<String> permissions) {
        return hasPermission(context, permissions.toArray(new String[0]));
    }

    public static List<String> getDeniedPermissions(@NonNull Context context, @NonNull String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * True when one of the permissions was refused with "don't ask again": it is not granted and
     * the system no longer shows a rationale for it.
     */
    public static boolean hasAlwaysDeniedPermission(@NonNull Activity activity, @NonNull List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingService defineSettingDialog(@NonNull Activity activity, int requestCode) {
        return new SettingService(new ActivityRequestHost(activity), requestCode);
    }

    static List<String> asList(String... permissions) {
        return new ArrayList<>(Arrays.asList(permissions));
    }
}
