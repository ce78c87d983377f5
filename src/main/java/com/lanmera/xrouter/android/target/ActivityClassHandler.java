/*
 * A target that builds an explicit Intent for a fixed Activity class, using the navigation
 * Context. toString gives a readable label for logs, such as PathRouteHandler's
 * duplicate-registration warning.
 */
package com.lanmera.xrouter.android.target;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;

public class ActivityClassHandler extends IntentHandler {
    @NonNull
    protected final Class<? extends Activity> activityClass;

    public ActivityClassHandler(@NonNull Class<? extends Activity> cls) {
        activityClass = cls;
    }

    @Override
    @NonNull
    protected Intent buildIntent(@NonNull NavigationContext navigationContext) {
        return new Intent(navigationContext.getContext(), activityClass);
    }

    @Override
    public String toString() {
        return "ActivityHandler (" + activityClass.getSimpleName() + ")";
    }
}
