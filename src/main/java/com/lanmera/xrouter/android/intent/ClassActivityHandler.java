/*
 * IntentHandler aimed at a known Activity class: createIntent builds an explicit Intent from the
 * route context's Context and that class. toString shows the class's simple name.
 */
package com.lanmera.xrouter.android.intent;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.request.RouteContext;

public class ClassActivityHandler extends IntentHandler {
    @NonNull
    protected final Class<? extends Activity> activityClass;

    public ClassActivityHandler(@NonNull Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    @NonNull
    protected Intent createIntent(@NonNull RouteContext context) {
        return new Intent(context.getContext(), activityClass);
    }

    @Override
    public String toString() {
        return "ActivityHandler (" + activityClass.getSimpleName() + ")";
    }
}
