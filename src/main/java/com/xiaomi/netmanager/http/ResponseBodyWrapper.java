/*
 * Rewrites JSON responses from the registered backends into the code and data shape of the
 * ResponseConfig given to this wrapper. For each response the service is found by host. If that
 * service has a different ResponseConfig, the body is normalized and the response is rebuilt
 * around the new JSON; otherwise it passes through unchanged. I/O failures become a JSON body
 * carrying an error code and the exception message.
 */
package com.xiaomi.netmanager.http;

import org.jetbrains.annotations.NotNull;
import android.text.TextUtils;

import com.xiaomi.commonlib.http.interceptor.BaseResponseRewriter;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBodyWrapper extends BaseResponseRewriter {

    private ResponseConfig config;

    /**
     * Target key for the payload; it is "data" unless the two-argument constructor sets another.
     */
    private String DATA_KEY = "data";



    public ResponseBodyWrapper(ResponseConfig config) {
        this.config = config;
    }

    public ResponseBodyWrapper(ResponseConfig config, String dataKey) {
        this.config = config;
        this.DATA_KEY = dataKey;
    }

    @Override
    protected Response.Builder handleIOException(IOException e) {
        try {
            JSONObject jobj = new JSONObject();
            // The error body uses this wrapper's code key with the value 100 and the exception
            // text as msg; if building the JSON fails, null is returned.
            jobj.put(config.codeKey, 100);
            jobj.put("msg", e.getMessage());
            return new Response.Builder().body(ResponseBody.create(MediaType.get("application/json;charset=UTF-8"), jobj.toString())).message(e.getMessage());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected Response rewriteResponse(@NotNull Response o, String url, String json) throws IOException {
        ServiceConfig service = AliasRegistry.getServiceByHost(new URL(url).getHost());
        if (service == null) {
            return o;
        }

        ResponseConfig responseConfig = service.getResponseConfig();
        // A service whose ResponseConfig equals this wrapper's is treated as already having the
        // target shape.
        if (responseConfig == null || responseConfig.equals(config)) {
            return o;
        }
        json = normalizeJson(json, responseConfig);
        if (json != null) {
            ResponseBody body = o.body();
            // The rebuilt response keeps the original content type, and the original response is
            // closed once its replacement is built.
            Response rebuilt = o.newBuilder().body(ResponseBody.create(body.contentType(), json)).build();
            o.close();
            return rebuilt;
        } else {
            return o;
        }
    }

    private String normalizeJson(String jsonStr, ResponseConfig responseConfig) {
        try {
            JSONObject jobj = new JSONObject();
            JSONObject odata = new JSONObject(jsonStr);
            // A body that already has both the target code key and the data key is returned
            // untouched.
            if (odata.has(config.codeKey) && odata.has(DATA_KEY)) {
                return jsonStr;
            }
            // A source code equal to the source success code becomes the target success code, and
            // any other code is copied as is; a body without the source code key gets no code at
            // all.
            if (odata.has(responseConfig.codeKey)) {
                int code = odata.optInt(responseConfig.codeKey);
                if (code == responseConfig.successCode) {
                    jobj.put(config.codeKey, config.successCode);
                } else {
                    jobj.put(config.codeKey, code);
                }
            }

            // Say the target has codeKey "code" and successCode 200, and the source has codeKey
            // "status", successCode 0 and dataKey "result". Then
            // {"status":0,"result":{"a":1},"msg":"ok"} becomes
            // {"code":200,"data":{"a":1},"msg":"ok"}.
            if (!TextUtils.isEmpty(responseConfig.dataKey)) {
                JSONObject odd = odata.optJSONObject(responseConfig.dataKey);
                String msg = odata.optString("msg");
                jobj.put(DATA_KEY, odd);
                jobj.put("msg", msg);
                return jobj.toString();
            } else if (!odata.has(DATA_KEY)) {
                JSONObject odd = new JSONObject();
                jobj.put(DATA_KEY, odd);
                Iterator<String> keys = odata.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals(responseConfig.codeKey)) {
                        continue;
                    }
                    odd.put(key, odata.opt(key));
                }
                return jobj.toString();
            } else {
                // In this branch only the existing data field and the code are kept, and msg is
                // not carried over.
                jobj.put(DATA_KEY, odata.opt(DATA_KEY));
                return jobj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
