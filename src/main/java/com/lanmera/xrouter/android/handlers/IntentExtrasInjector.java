/*
 * Copies the request's parameters into a Bundle, choosing the put method from each value's runtime
 * class and leaving out keys in RouterConstants.RESERVED_KEYS. The Bundle is then stored back on
 * the request as the parameter "com.lanmera.xrouter.activity.intent_extra", and the chain
 * continues with onNext. A null or empty parameter map adds no Bundle at all.
 */
package com.lanmera.xrouter.android.handlers;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.RouterConstants;
import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;
import com.lanmera.xrouter.android.request.UriRequest;

import java.io.Serializable;
import java.util.Map;

public class IntentExtrasInjector implements Interceptor {

    @Override
    public void intercept(@NonNull RouteContext context,
                          @NonNull RouteCallback callback) {
        if (context == null) { return; }
        if (context.getRequest() == null) { return; }

        UriRequest request = context.getRequest();
        Map<String, Object> parameters = request.getParameters();
        if (parameters == null || parameters.size() == 0) {
            callback.onNext();
            return;
        }
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (RouterConstants.RESERVED_KEYS.contains(key)) {
                continue;
            }
            // Order matters: String is tested before Serializable because String is itself
            // Serializable. A value that is both Serializable and Parcelable goes in with
            // putSerializable. Null values and values of any other type are dropped without
            // notice.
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

        // The Bundle is added only after the loop has finished, so the parameter map is not
        // modified while it is being iterated. The map gains this key whenever at least one
        // parameter existed, even if every entry was skipped.
        request.putParameter("com.lanmera.xrouter.activity.intent_extra", bundle);
        callback.onNext();
    }
}
