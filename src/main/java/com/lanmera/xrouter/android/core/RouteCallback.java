package com.lanmera.xrouter.android.core;

/**
 * Answer of an interceptor or handler: onNext passes the request on, onComplete ends it with a
 * code (200 done, 403 refused, 404 not found, 405 repeated, 500 failed).
 */
public interface RouteCallback {

    void onNext();

    void onComplete(int code);

    /** Same as onNext. */
    default void next() {
        onNext();
    }
}
