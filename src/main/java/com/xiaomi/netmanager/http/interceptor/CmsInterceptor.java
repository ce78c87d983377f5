package com.xiaomi.netmanager.http.interceptor;

import androidx.annotation.NonNull;

import com.xiaomi.library.thread.Logger2;
import com.xiaomi.netmanager.http.AliasRegistry;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the CMS requests (those with the cms alias) at the level the debug screen sets: 0 none, 2
 * each request with its answer's code and length.
 */
public class CmsInterceptor implements Interceptor {
    private static final String TAG = "CmsInterceptor";

    public static volatile int logLevel = 0;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (logLevel == 2 && AliasRegistry.CMS.equals(request.header(AliasRegistry.ALIAS_HEADER))) {
            Logger2.info(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + response.body().contentLength() + " bytes)");
        }
        return response;
    }
}
