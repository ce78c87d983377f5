/*
 * Connects the BaseUrlRewriter pipeline to ServiceRegistry for base URLs and per-service request
 * rewriting. A request is matched to a ServiceEntry either by its alias header value or by its URL
 * host. The entry's AppInfoTransformer then runs, followed by its RequestTransformer. Because of
 * that order, a signature also covers any query parameters the app-info step added.
 */
package com.xiaomi.businesslib.request;

import com.xiaomi.businesslib.request.transform.AppInfoTransformer;
import com.xiaomi.businesslib.request.transform.RequestTransformer;
import com.xiaomi.commonlib.http.interceptor.BaseUrlRewriter;

import okhttp3.Request;

public class BaseUrlAliasInterceptor extends BaseUrlRewriter {

    @Override
    protected String getBaseUrl(String serviceTag) {
        // An unregistered tag yields null rather than an exception.
        ServiceEntry se = ServiceRegistry.getService(serviceTag);
        return se != null ? se.getBaseUrl() : null;
    }

    @Override
    protected String getAliasHeaderName() {
        return ServiceRegistry.BASE_URL_ALIAS_KEY;
    }

    @Override
    protected Request interceptRequestByAlias(String diffPart, Request newRequest) {
        // Unknown aliases leave the request unchanged; a registered entry must hold non-null
        // transformers, or the transform calls throw.
        ServiceEntry se = ServiceRegistry.getService(diffPart);
        if (se != null) {
            AppInfoTransformer transformer = se.getAppInfoTransformer();
            newRequest = transformer.transform(newRequest);
            RequestTransformer requestTransformer = se.getRequestTransformer();
            newRequest = requestTransformer.transform(newRequest);
        }

        return newRequest;
    }

    @Override
    protected Request interceptRequestByHost(Request request) {
        // Only the host is used, and it is matched as a substring of each registered base URL.
        ServiceEntry se = ServiceRegistry.findServiceByUrl(request.url().host());
        if (se != null) {
            AppInfoTransformer transformer = se.getAppInfoTransformer();
            request = transformer.transform(request);
            RequestTransformer requestTransformer = se.getRequestTransformer();
            request = requestTransformer.transform(request);
        }

        return request;

    }
}
