package com.elrerel.sdk.component;

import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the payment SDK's result helper (the SDK is not rebuilt): the data a payment screen answers with. */
public final class EntryResultUtils {
    private EntryResultUtils() {
    }

    public static Intent makeResult(int code, String message, Bundle result) {
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("message", message);
        if (result != null) {
            data.putExtra("result", result);
        }
        return data;
    }
}
