/*
 * Interceptor that blocks a route request whose full URI equals the previous request's, while less
 * than 500 ms have passed since the last request that was let through. A blocked request completes
 * with code 405; any other request continues with onNext.
 */
package com.lanmera.xrouter.android.handlers;

import android.os.SystemClock;
import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;

public class DebounceInterceptor implements Interceptor {
    private String lastUri;
    private long lastTime;
    /**
     * Window in milliseconds, compared against SystemClock.elapsedRealtime differences.
     */
    private final int throttleWindow = 500;

    private boolean isThrottled(){
        return SystemClock.elapsedRealtime() - lastTime < throttleWindow;
    }

    @Override
    public void intercept(@NonNull RouteContext context,
                          @NonNull RouteCallback callback) {
        if (context == null) { return; }
        if (context.getRequest() == null) { return; }
        String currentUri = context.getRequest().getRequestFullScheme();
        // Example: the same URI at t=1000 and t=1300 is blocked because 300 < 500; at t=1600 it
        // passes.
        if (currentUri.equals(lastUri) && isThrottled()) {
            callback.onComplete(405);
        } else {
            // Only requests that pass refresh lastTime, so repeated blocked calls do not extend
            // the window.
            lastTime = SystemClock.elapsedRealtime();
            callback.onNext();
        }
        lastUri = currentUri;
    }
}
