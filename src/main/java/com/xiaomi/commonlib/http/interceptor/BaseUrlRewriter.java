package com.xiaomi.commonlib.http.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request to the host named by its alias header (the header itself is not sent), and lets
 * the subclass add what that service wants. A request without the header is handed to
 * interceptRequestByHost.
 */
public abstract class BaseUrlRewriter implements Interceptor {

    /** The base URL of an alias, or null when the alias is unknown (the URL is then kept). */
    protected abstract String getBaseUrl(String alias);

    protected abstract Request interceptRequestByAlias(String alias, Request input);

    protected abstract Request interceptRequestByHost(Request input);

    protected abstract String getAliasHeaderName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String alias = request.header(getAliasHeaderName());
        if (alias == null) {
            return chain.proceed(interceptRequestByHost(request));
        }
        Request.Builder builder = request.newBuilder().removeHeader(getAliasHeaderName());
        String baseUrl = getBaseUrl(alias);
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (base != null) {
            builder.url(request.url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build());
        }
        return chain.proceed(interceptRequestByAlias(alias, builder.build()));
    }
}
