package com.elrerel.sdk.common.session;

import android.content.Context;

/**
 * Stand-in for the payment SDK's session (the SDK is not rebuilt): the app context, whether no
 * account is registered with the SDK, and what it keeps by process id. One session per process.
 */
public class Session {
    private static Session instance;

    private final Context context;
    private final MemoryStorage memoryStorage = new MemoryStorage();

    private Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Session get(Context context) {
        if (instance == null) {
            instance = new Session(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** No account is signed in to the SDK's account provider. */
    public boolean isFakeAccountLoader() {
        return com.elrerel.sdk.common.account.AccountRegistry.getAccountProvider() == null;
    }

    public MemoryStorage getMemoryStorage() {
        return memoryStorage;
    }

    /** What the SDK keeps for a payment by process id (the amounts its core puts; the stand-in has none). */
    public static class MemoryStorage {
        /** The value, or 0 when none is kept. */
        public long getLong(String processId, String key) {
            return 0L;
        }
    }
}
