/*
 * Static registry of the backend services that the interceptors consult, keyed by tag. init must
 * run before any lookup: until then the map is empty and every lookup returns null. Calling init
 * again replaces both entries. The business service pairs timestamp signing with header injection
 * and response config 200/"code". The CMS service pairs opaque signing with query-parameter
 * injection and config 0/"status".
 */
package com.xiaomi.businesslib.request;

import android.app.Application;
import android.content.Context;

import com.xiaomi.businesslib.request.transform.ChildrenInfoTransformer;
import com.xiaomi.businesslib.request.transform.HeaderTransformer;
import com.xiaomi.businesslib.request.transform.OpaqueSignTransformer;
import com.xiaomi.businesslib.request.transform.TimestampSignTransformer;
import com.xiaomi.netmanager.http.ResponseConfig;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    public static final String BUSINESS_KEY = "business";
    public static final String BASE_URL_ALIAS_KEY = "baseUrlAlias";
    public static final String CMS_KEY = "cms";
    private static Map<String, ServiceEntry> services = new HashMap<>(2);
    private static Context appContext;

    public static ServiceEntry getService(String serviceTag) {
        return services.get(serviceTag);
    }

    public static ServiceEntry findServiceByUrl(String url) {
        // Returns the first entry whose base URL contains the given host; if both base URLs
        // contain it, HashMap iteration order decides the winner.
        for (String key : services.keySet()) {
            ServiceEntry entry = services.get(key);
            if (entry.getBaseUrl().contains(url)) {
                return entry;
            }
        }
        return null;
    }

    public static void init(Application app, String businessBaseUrl, String cmsBaseUrl) {
        appContext = app;
        services.put(BUSINESS_KEY, new ServiceEntry(
            new TimestampSignTransformer(),
            new HeaderTransformer(appContext),
            businessBaseUrl,
            new ResponseConfig(200, "code")
        ));

        services.put(CMS_KEY, new ServiceEntry(
            new OpaqueSignTransformer(),
            new ChildrenInfoTransformer(appContext),
            cmsBaseUrl,
            new ResponseConfig(0, "status")
        ));
    }
}
