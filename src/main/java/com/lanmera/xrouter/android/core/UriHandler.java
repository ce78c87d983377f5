package com.lanmera.xrouter.android.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the routing tree. route() passes a request it does not match on (onNext); a matched
 * request goes through this handler's interceptors, in the order they were added, and then to
 * handle().
 */
public abstract class UriHandler {
    protected final List<RouteInterceptor> interceptors = new ArrayList<>();

    protected abstract void handle(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback);

    protected abstract boolean matches(@NonNull NavigationContext navigationContext);

    public void route(@NonNull final NavigationContext navigationContext, @NonNull final RouteCallback callback) {
        if (!matches(navigationContext)) {
            callback.onNext();
            return;
        }
        intercept(0, navigationContext, new RouteCallback() {
            @Override
            public void onNext() {
                handle(navigationContext, callback);
            }

            @Override
            public void onComplete(int code) {
                callback.onComplete(code);
            }
        });
    }

    /** Runs interceptors[index...] in turn; after the last one, callback.onNext(). */
    protected void intercept(final int index, @NonNull final NavigationContext navigationContext, @NonNull final RouteCallback callback) {
        if (index >= interceptors.size()) {
            callback.onNext();
            return;
        }
        interceptors.get(index).intercept(navigationContext, new RouteCallback() {
            @Override
            public void onNext() {
                intercept(index + 1, navigationContext, callback);
            }

            @Override
            public void onComplete(int code) {
                callback.onComplete(code);
            }
        });
    }

    public UriHandler addInterceptor(@NonNull RouteInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public UriHandler addInterceptors(RouteInterceptor... interceptors) {
        if (interceptors != null) {
            Collections.addAll(this.interceptors, interceptors);
        }
        return this;
    }
}
