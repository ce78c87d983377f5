/*
 * Adapts the generic BaseUrlRewriter to the services in AliasRegistry. An alias resolves to its
 * stored base URL, and a request matched by alias or by host is passed through that service's two
 * transformers.
 */
package com.xiaomi.netmanager.http;

import com.xiaomi.commonlib.http.interceptor.BaseUrlRewriter;

import okhttp3.Request;

/**
 * 多业务线的Url拦截器
 */
public class AliasRequestHandler extends BaseUrlRewriter {

    @Override
    protected String getBaseUrl(String alias) {
        ServiceConfig service = AliasRegistry.getServiceByAlias(alias);
        // An alias with no registered service yields null.
        return service != null ? service.getHost() : null;
    }

    @Override
    protected Request interceptRequestByAlias(String realUrl, Request input) {
        // The realUrl argument is used as the alias key here.
        ServiceConfig service = AliasRegistry.getServiceByAlias(realUrl);
        if (service != null) {
            // The AppInfoTransformer runs before the RequestTransformer, so anything it adds to
            // the request already exists when the second transform runs.
            input = service.getResponseHandler().transform(input);
            input = service.getRequestFactory().transform(input);
        }
        return input;
    }

    @Override
    protected Request interceptRequestByHost(Request input) {
        ServiceConfig serviceConfig = AliasRegistry.getServiceByHost(input.url().host());
        if (serviceConfig != null) {
            input = serviceConfig.getResponseHandler().transform(input);
            input = serviceConfig.getRequestFactory().transform(input);
        }
        return input;
    }

    @Override
    protected String getAliasHeaderName() {
        return AliasRegistry.ALIAS_HEADER;
    }
}
