/*
 * Keeps a static map from alias to ServiceConfig for three backends, business, cms and desktop,
 * which init fills. AliasRequestHandler looks services up by the alias header or by request host,
 * and ResponseBodyWrapper looks them up by response host. init must run first, because before it
 * both lookups return null.
 */
package com.xiaomi.netmanager.http;

import android.app.Application;
import android.content.Context;

import com.xiaomi.businesslib.request.transform.ChildrenInfoTransformer;
import com.xiaomi.businesslib.request.transform.HeaderTransformer;
import com.xiaomi.businesslib.request.transform.OpaqueSignTransformer;
import com.xiaomi.businesslib.request.transform.TimestampSignTransformer;
import com.xiaomi.netmanager.http.interceptor.DesktopInterceptor;

import java.util.HashMap;
import java.util.Map;

public class AliasRegistry {
    public static final String ALIAS_HEADER = "baseUrlAlias";

    public static final String BUSINESS = "business";
    public static final String CMS = "cms";
    public static final String DESKTOP = "desktop";
    private static Context appContext;

    private static Map<String, ServiceConfig> SERVICES = new HashMap<>(3);

    public static ServiceConfig getServiceByAlias(String alias) {
        return SERVICES.get(alias);
    }

    /**
     * Matching is by substring, so the first stored base URL that contains the host wins, and
     * HashMap iteration order decides between several matches.
     */
    public static ServiceConfig getServiceByHost(String host) {
        for (String alias : SERVICES.keySet()) {
            ServiceConfig config = SERVICES.get(alias);
            if (config.getHost().contains(host)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Each call replaces all three entries, so the base URLs and transformers from the last call
     * are the ones used.
     */
    public static void init(Application app, String businessUrl, String cmsUrl, String desktopUrl) {
        appContext = app;
        // Business requests get a TimestampSignTransformer and a HeaderTransformer, and responses
        // are described by a ResponseConfig built from 200 and "code".
        SERVICES.put(BUSINESS, new ServiceConfig(new TimestampSignTransformer(), new HeaderTransformer(appContext), businessUrl,
                new ResponseConfig(200, "code")));

        // CMS and desktop share the opaque signature. Desktop differs by its interceptor and the
        // extra "result" in its response config.
        SERVICES.put(CMS, new ServiceConfig(new OpaqueSignTransformer(), new ChildrenInfoTransformer(appContext), cmsUrl,
                new ResponseConfig(0, "status")));

        SERVICES.put(DESKTOP, new ServiceConfig(new OpaqueSignTransformer(), new DesktopInterceptor(appContext), desktopUrl,
                new ResponseConfig(0, "status", "result")));
    }

}
