/*
 * Holds one backend's two request transformers, its base URL and its response format, as built by
 * AliasRegistry.init.
 */
package com.xiaomi.netmanager.http;

import com.xiaomi.businesslib.request.transform.AppInfoTransformer;
import com.xiaomi.businesslib.request.transform.RequestTransformer;

public class ServiceConfig {

    /**
     * Returned by getRequestFactory; in AliasRegistry this is a TimestampSignTransformer or an
     * OpaqueSignTransformer.
     */
    private RequestTransformer factory;

    /**
     * Despite its getter name, getResponseHandler, this transforms requests, and
     * AliasRequestHandler runs it before the other transformer.
     */
    private AppInfoTransformer responseHandler;

    private String host;

    private ResponseConfig responseConfig;

    public ServiceConfig(RequestTransformer factory, AppInfoTransformer responseHandler, String host, ResponseConfig responseConfig) {
        this.factory = factory;
        this.responseHandler = responseHandler;
        this.host = host;
        this.responseConfig = responseConfig;
    }

    public String getHost() {
        return host;
    }

    public AppInfoTransformer getResponseHandler() {
        return responseHandler;
    }

    public ResponseConfig getResponseConfig() {
        return responseConfig;
    }

    public RequestTransformer getRequestFactory() {
        return factory;
    }
}
