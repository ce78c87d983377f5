/*
 * Turns JSON responses from registered services into one code/data shape, and turns I/O failures
 * into a JSON error body. rewriteResponse finds the service by the host of note. Only when that
 * service's ResponseConfig differs from the target config does normalizeJson rebuild the body. The
 * original response is closed once its replacement is built.
 */
package com.xiaomi.businesslib.request;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.commonlib.http.interceptor.BaseResponseRewriter;
import com.xiaomi.netmanager.http.ResponseConfig;

/**
 * Rewrites JSON bodies from services whose ResponseConfig differs from config into config's shape:
 * config.codeKey plus one dataKey entry.
 */
public class JsonCodeInterceptor extends BaseResponseRewriter {
    /**
     * Target shape: rewritten bodies carry this config's code key and success code.
     */
    private ResponseConfig config;
    private String dataKey = "data";

    public JsonCodeInterceptor(ResponseConfig config) {
        this.config = config;
    }

    public JsonCodeInterceptor(ResponseConfig config, String dataKey) {
        this.config = config;
        this.dataKey = dataKey;
    }

    @Override
    protected Response.Builder handleIOException(IOException exception) {
        try {
            JSONObject errorObj = new JSONObject();
            // Error bodies carry code 100 under the target code key, with the exception message
            // under msg.
            errorObj.put(config.codeKey, 100);
            errorObj.put("msg", exception.getMessage());
            // Only body and message are set here; OkHttp's build() also needs request, protocol
            // and code to be set before it succeeds.
            return new Response.Builder()
                .body(ResponseBody.create(
                    MediaType.get("application/json;charset=UTF-8"), errorObj.toString()))
                .message(exception.getMessage());
        } catch (JSONException error) {
            error.printStackTrace();
        }
        // Reached only if building the JSON fails; the caller then gets null.
        return null;
    }

    private String normalizeJson(String origin, ResponseConfig rs) {
        JSONObject normalized;
        try {
            normalized = new JSONObject();
            JSONObject json = new JSONObject(origin);
            // A body that already has both the target code key and dataKey is returned as the
            // original string.
            if (json.has(config.codeKey) && json.has(dataKey)) {
                return origin;
            }
            if (json.has(rs.codeKey)) {
                // Example with a target config of 200/"code" and rs of 0/"status": {status:0,x:1}
                // becomes {code:200,data:{x:1}}, while a failing {status:5} becomes
                // {code:5,data:{}}.
                int code = json.optInt(rs.codeKey);
                normalized.put(config.codeKey, code == rs.successCode ? config.successCode : code);
            }

            // Without a dataKey entry, every top-level field except the source code key moves
            // under dataKey; with one, only that entry is kept and other fields are dropped.
            if (!json.has(dataKey)) {
                JSONObject data = new JSONObject();
                normalized.put(dataKey, data);
                Iterator<String> sequence = json.keys();
                while (sequence.hasNext()) {
                    String key = sequence.next();
                    if (key.equals(rs.codeKey)) {
                        continue;
                    }
                    data.put(key, json.opt(key));
                }
            } else {
                normalized.put(dataKey, json.opt(dataKey));
            }
            return normalized.toString();
        } catch (JSONException error) {
            error.printStackTrace();
        }
        // Unparseable JSON returns null, which rewriteResponse treats as "leave the response
        // unchanged".
        return null;
    }

    @Override
    protected Response rewriteResponse(@NotNull Response response, String note, String jsonStr) throws IOException {
        // note is parsed as a URL; a malformed one throws MalformedURLException, which is an
        // IOException.
        ServiceEntry service = ServiceRegistry.findServiceByUrl(new URL(note).getHost());
        if (service != null) {
            ResponseConfig rs = service.getResultSpec();
            // Services with no config, or with a config equal to the target, are not rewritten.
            if (rs != null && !rs.equals(config)) {
                String newStr = normalizeJson(jsonStr, rs);
                if (newStr != null) {
                    ResponseBody body = response.body();
                    // The original content type is kept; only the body text changes.
                    Response newResponse = response.newBuilder()
                        .body(ResponseBody.create(body.contentType(), newStr))
                        .build();
                    // The original is closed only after the new body has been built from the
                    // already-read string.
                    response.close();
                    return newResponse;
                }
            }
        }
        return response;
    }
}
