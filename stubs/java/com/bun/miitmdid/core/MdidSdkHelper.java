package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in of the MSA OAID SDK (not served; a device service is not rebuilt). This device has no
 * id provider: the listener hears that ids are not supported (and gets no supplier), and the
 * result is an error code.
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return -1;
    }
}
