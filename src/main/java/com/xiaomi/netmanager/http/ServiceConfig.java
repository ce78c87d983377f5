package com.xiaomi.netmanager.http;

import com.xiaomi.netmanager.http.interceptor.RequestFactory;
import com.xiaomi.netmanager.http.interceptor.ResponseHandler;

/**
 * Settings for one service, looked up in AliasRegistry by alias or by host. It holds request
 * hooks, a host and a response layout, all set once in the constructor.
 */
public class ServiceConfig {

    private RequestFactory factory;

    private ResponseHandler responseHandler;

    private String host;

    private ResponseConfig responseConfig;

    public ServiceConfig(RequestFactory factory, ResponseHandler responseHandler, String host, ResponseConfig responseConfig) {
        this.factory = factory;
        this.responseHandler = responseHandler;
        this.host = host;
        this.responseConfig = responseConfig;
    }

    public String getHost() {
        return host;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public ResponseConfig getResponseConfig() {
        return responseConfig;
    }

    public RequestFactory getRequestFactory() {
        return factory;
    }
}
