/*
 * Holds one backend service's settings: its base URL, the app-info and request transformers
 * applied to its outgoing requests, and the ResponseConfig describing its response code. Instances
 * are built in ServiceRegistry.init and read by the interceptors. Every field is set once in the
 * constructor and has no setter.
 */
package com.xiaomi.businesslib.request;

import com.xiaomi.businesslib.request.transform.AppInfoTransformer;
import com.xiaomi.businesslib.request.transform.RequestTransformer;
import com.xiaomi.netmanager.http.ResponseConfig;

public class ServiceEntry {
    private String baseUrl;
    private AppInfoTransformer appInfoTransformer;
    private RequestTransformer requestTransformer;
    private ResponseConfig resultSpec;

    public ServiceEntry(RequestTransformer rt,
                        AppInfoTransformer ait,
                        String baseUrl,
                        ResponseConfig rs) {
        requestTransformer = rt;
        appInfoTransformer = ait;
        this.baseUrl = baseUrl;
        resultSpec = rs;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public AppInfoTransformer getAppInfoTransformer() {
        return appInfoTransformer;
    }

    public ResponseConfig getResultSpec() {
        return resultSpec;
    }

    public RequestTransformer getRequestTransformer() {
        return requestTransformer;
    }
}
