/*
 * IntentHandler aimed at an Activity by its fully qualified class name, set on the Intent through
 * setClassName with the route context's Context.
 */
package com.lanmera.xrouter.android.intent;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.lanmera.xrouter.android.request.RouteContext;
import com.lanmera.xrouter.android.request.RouteLogger;

public class ClassNameActivityHandler extends IntentHandler {
    @NonNull
    private final String className; //Fully qualified class name

    public ClassNameActivityHandler(@NonNull String className) {
        // An empty name is only logged as an error with a NullPointerException object; nothing is
        // thrown, and the name is still stored.
        if(TextUtils.isEmpty(className)){
            RouteLogger.error(new NullPointerException("className不应该为空"));
        }
        this.className = className;
    }

    @Override
    @NonNull
    protected Intent createIntent(@NonNull RouteContext context) {
        return new Intent().setClassName(context.getContext(), className);
    }

    @Override
    public String toString() {
        return "ActivityHandler (" + className + ")";
    }
}
