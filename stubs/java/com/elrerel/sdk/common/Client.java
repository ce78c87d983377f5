package com.elrerel.sdk.common;

import android.os.Build;

/** Stand-in for the payment SDK's client information (the SDK is not rebuilt). */
public final class Client {
    private Client() {
    }

    /** The advertising id the billing server is sent; the stand-in has none. */
    public static String getOaid() {
        return "";
    }

    /** The phone maker's own system (the secure-element wallet needs it). */
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
