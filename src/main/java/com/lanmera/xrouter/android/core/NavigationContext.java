package com.lanmera.xrouter.android.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * One navigation: the context it starts from and its request, which interceptors may replace.
 */
public class NavigationContext {
    @NonNull
    private final Context context;
    @NonNull
    private RouteRequest request;

    public NavigationContext(@NonNull Context context, @NonNull RouteRequest request) {
        this.context = context;
        this.request = request;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public RouteRequest getRequest() {
        return request;
    }

    public void setRequest(@NonNull RouteRequest request) {
        this.request = request;
    }
}
