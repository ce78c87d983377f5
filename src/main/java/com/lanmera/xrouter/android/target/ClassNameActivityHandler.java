/*
 * Builds an explicit Intent from an Activity class name string, so the class does not have to be
 * loaded when the route is registered. The component is set from the navigation Context and this
 * name.
 */
package com.lanmera.xrouter.android.target;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteLog;

public class ClassNameActivityHandler extends IntentHandler {
    @NonNull
    private final String className;

    public ClassNameActivityHandler(@NonNull String className) {
        // An empty name is only logged through RouteLog.error with a NullPointerException. Nothing
        // is thrown, so construction finishes and the empty or null name is kept.
        if (TextUtils.isEmpty(className)) {
            RouteLog.error(new NullPointerException("className不应该为空"));
        }
        this.className = className;
    }

    @Override
    @NonNull
    protected Intent buildIntent(@NonNull NavigationContext navigationContext) {
        return new Intent().setClassName(navigationContext.getContext(), className);
    }

    @Override
    public String toString() {
        return "ActivityHandler (" + className + ")";
    }
}
