package com.elrerel.sdk.network;

import android.content.Context;

import com.elrerel.sdk.common.session.Session;

/** Stand-in for the payment SDK's connection factory (the SDK is not rebuilt): connections to the billing server. */
public final class ConnectionFactory {
    private ConnectionFactory() {
    }

    public static Connection createAccountConnection(String url, Session session) {
        return new Connection(url);
    }

    public static Connection createNoAccountConnection(Context context, String url) {
        return new Connection(url);
    }

    public static Connection createNoAccountConnection(Context context, String url, boolean sign) {
        return new Connection(url);
    }
}
