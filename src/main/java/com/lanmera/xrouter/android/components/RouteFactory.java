/*
 * Turns a route target into a UriHandler and attaches its interceptors. A UriHandler is used as it
 * is, a String becomes a class-name activity handler and an Activity subclass an activity-class
 * handler; anything else throws. With checkPermission, PermissionInterceptor is added ahead of the
 * extra interceptors, and interceptors run in the order added.
 */
package com.lanmera.xrouter.android.components;

import android.app.Activity;

import com.lanmera.xrouter.android.builtin.PermissionInterceptor;
import com.lanmera.xrouter.android.core.RouteInterceptor;
import com.lanmera.xrouter.android.core.UriHandler;
import com.lanmera.xrouter.android.target.ActivityClassHandler;
import com.lanmera.xrouter.android.target.ClassNameActivityHandler;

/**
 * Makes the handler of a registered route from its target: an activity class name, an activity
 * class, or a UriHandler.
 */
public final class RouteFactory {

    private RouteFactory() {
    }

    public static boolean isValidTarget(Class<?> target) {
        return target != null && Activity.class.isAssignableFrom(target);
    }

    @SuppressWarnings("unchecked")
    public static UriHandler createHandler(Object target, boolean checkPermission, RouteInterceptor... interceptors) {
        UriHandler handler;
        if (target instanceof UriHandler) {
            // The same object is returned, so its own interceptors stay and these are appended
            // after them, again on each call.
            handler = (UriHandler) target;
        } else if (target instanceof String) {
            handler = new ClassNameActivityHandler((String) target);
        } else if (target instanceof Class && isValidTarget((Class<?>) target)) {
            handler = new ActivityClassHandler((Class<? extends Activity>) target);
        } else {
            throw new IllegalArgumentException("not a route target: " + target);
        }
        if (checkPermission) {
            handler.addInterceptor(PermissionInterceptor.INSTANCE);
        }
        handler.addInterceptors(interceptors);
        return handler;
    }
}
