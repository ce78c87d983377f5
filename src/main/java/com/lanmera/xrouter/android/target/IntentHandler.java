/*
 * Activity route whose subclass supplies only the intent. It matches every request, so once its
 * interceptors pass, handle() builds the intent, merges the Bundle stored under
 * IntentKeys.INTENT_EXTRA if there is one, and completes with ActivityLauncher's code.
 */
package com.lanmera.xrouter.android.target;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.components.ActivityLauncher;
import com.lanmera.xrouter.android.components.IntentKeys;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.UriHandler;

/**
 * Route to an activity: builds its intent, adds the request's extras (the Bundle that
 * ExtrasBundleInterceptor made) and starts it.
 */
public abstract class IntentHandler extends UriHandler {

    @NonNull
    protected abstract Intent buildIntent(@NonNull NavigationContext navigationContext);

    @Override
    protected boolean matches(@NonNull NavigationContext navigationContext) {
        return true;
    }

    @Override
    protected void handle(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        Intent intent = buildIntent(navigationContext);
        // get() gives null when the entry is missing or is not a Bundle, so such a request still
        // starts, just without extras.
        Bundle extras = navigationContext.getRequest().get(Bundle.class, IntentKeys.INTENT_EXTRA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        callback.onComplete(ActivityLauncher.INSTANCE.startActivity(navigationContext, intent));
    }
}
