/*
 * Copies the request's extras into a Bundle, stores it on the request as a field under the
 * intent_extra key, and continues the chain. Keys listed in IntentKeys.RESERVED_KEYS are left out.
 * When there are no extras, no Bundle is stored.
 */
package com.lanmera.xrouter.android.builtin;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.components.IntentKeys;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;
import com.lanmera.xrouter.android.core.RouteRequest;

import java.io.Serializable;
import java.util.Map;

public class ExtrasBundleInterceptor implements RouteInterceptor {
    @Override
    public void intercept(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        // A null context or request returns without calling the callback, so the chain neither
        // continues nor completes.
        if (navigationContext == null || navigationContext.getRequest() == null) {
            return;
        }

        RouteRequest request = navigationContext.getRequest();
        Map<String, Object> extras = request.getExtras();

        if (extras == null || extras.size() == 0) {
            callback.onNext();
            return;
        }

        Bundle bundle = new Bundle();

        for (Map.Entry<String, Object> e : extras.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();

            if (IntentKeys.RESERVED_KEYS.contains(key)) continue;

            // Order matters. Boxed numbers, Boolean and String are all Serializable, so their
            // typed puts have to come before the Serializable branch or they would be stored as
            // Serializable. Null values, and values that are neither Serializable nor Parcelable,
            // match no branch and are dropped without notice.
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Short) {
                bundle.putShort(key, (Short) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                bundle.putCharSequence(key, (String) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            }
        }
        request.putField("com.lanmera.xrouter.activity.intent_extra", bundle);
        callback.onNext();
    }
}
