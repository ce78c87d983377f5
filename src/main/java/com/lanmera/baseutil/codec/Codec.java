package com.lanmera.baseutil.codec;

import android.util.Base64;

/**
 * The text form of a binary payload in a form field: Base64 on one line.
 */
public final class Codec {

    private Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
