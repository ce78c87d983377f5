/*
 * Forwards each message from OkHttp's logging interceptor to Logger2 under the fixed tag
 * HttpLogInfo.
 */
package com.xiaomi.commonlib.http;

import androidx.annotation.Nullable;

import com.xiaomi.library.thread.Logger2;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "HttpLogInfo";

    @Override
    public void log(@Nullable String message) {
        Logger2.log(TAG, message);
    }
}
