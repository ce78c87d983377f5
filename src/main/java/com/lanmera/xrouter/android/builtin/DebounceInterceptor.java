/*
 * Blocks a repeat navigation to the same URL within 500 ms of the last request it let through,
 * completing it with code 405; any other request continues down the chain. lastUrl and lastTime
 * live on the instance, so every request passing through one installed instance shares them.
 */
package com.lanmera.xrouter.android.builtin;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;

public class DebounceInterceptor implements RouteInterceptor {
    private String lastUrl;
    private long lastTime;
    private final int minInterval;

    public DebounceInterceptor() {
        this.minInterval = 500;
    }

    private boolean isRecentlyTriggered() {
        return SystemClock.elapsedRealtime() - lastTime < minInterval;
    }

    @Override
    public void intercept(@NonNull NavigationContext context, @NonNull RouteCallback callback) {
        if (context == null || context.getRequest() == null) return;

        String url = context.getRequest().getUrl();

        // Example: "a" passes at t=1000, and "a" at t=1300 is blocked because 300 < 500. lastTime
        // stays at 1000, so "a" at t=1600 passes. A different URL in between always passes.
        if (url.equals(lastUrl) && isRecentlyTriggered()) {
            callback.onComplete(405);
        } else {
            lastTime = SystemClock.elapsedRealtime();
            callback.onNext();
        }

        // Updated for blocked requests as well as passed ones.
        lastUrl = url;
    }
}
