package com.xiaomi.commonlib.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets the subclass rewrite each JSON answer, and turn a failed call (no network, timeout) into an
 * answer of its own. Bodies of other types pass untouched.
 */
public abstract class BaseResponseRewriter implements Interceptor {

    /**
     * The answer that stands for a failed call: its body and message. Null rethrows the failure.
     */
    protected abstract Response.Builder handleIOException(IOException e);

    /**
     * @param url  the URL that was asked
     * @param json the body, which is still unread in o
     */
    protected abstract Response rewriteResponse(Response o, String url, String json) throws IOException;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Response.Builder builder = handleIOException(e);
            if (builder == null) {
                throw e;
            }
            return builder.request(request).protocol(Protocol.HTTP_1_1).code(200).build();
        }
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type == null || !type.subtype().contains("json")) {
            return response;
        }
        String json = response.peekBody(Long.MAX_VALUE).string();
        return rewriteResponse(response, response.request().url().toString(), json);
    }
}
