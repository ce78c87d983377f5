package com.xiaomi.businesslib.request;

import com.xiaomi.businesslib.request.transform.AppInfoTransformer;
import com.xiaomi.businesslib.request.transform.RequestTransformer;
import com.xiaomi.commonlib.http.interceptor.DynamicDomainInterceptor;

import okhttp3.h0;

public class BaseUrlAliasInterceptor extends DynamicDomainInterceptor {

    @Override
    protected String resolveHost(String serviceTag) {
        // Null for an unknown tag.
        ServiceEntry se = ServiceRegistry.getService(serviceTag);
        return se != null ? se.getBaseUrl() : null;
    }

    @Override
    protected String getHeaderName() {
        return ServiceRegistry.BASE_URL_ALIAS_KEY;
    }

    @Override
    protected h0 transformAliasRequest(String diffPart, h0 newRequest) {
        // App info runs before the signing transformer, so query params it adds, such as
        // ChildrenInfoTransformer's, are included in what OpaqueSignTransformer signs. Unknown
        // tags pass the request through unchanged.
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
    protected h0 transformRequest(h0 request) {
        // Matched via findServiceByUrl; a request that matches no registered service is returned
        // unchanged.
        ServiceEntry se = ServiceRegistry.findServiceByUrl(request.k().p());
        if (se != null) {
            AppInfoTransformer transformer = se.getAppInfoTransformer();
            request = transformer.transform(request);
            RequestTransformer requestTransformer = se.getRequestTransformer();
            request = requestTransformer.transform(request);
        }

        return request;

    }
}
