package com.lanmera.andpermission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lanmera.andpermission.host.RequestHost;

/**
 * Opens this app's page of the system settings, where always-denied permissions can be granted;
 * the result comes back to the host with the request code.
 */
public class SettingService {
    private final RequestHost host;
    private final int requestCode;

    SettingService(RequestHost host, int requestCode) {
        this.host = host;
        this.requestCode = requestCode;
    }

    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", host.getContext().getPackageName(), null));
        host.startActivityForResult(intent, requestCode);
    }

    public void cancel() {
    }
}
