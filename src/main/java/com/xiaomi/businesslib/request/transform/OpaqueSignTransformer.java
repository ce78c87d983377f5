/*
 * Signs CMS request URLs by appending a millisecond ts parameter and an HMAC-SHA1 opaque
 * parameter, both computed over the path and query only.
 */
package com.xiaomi.businesslib.request.transform;

import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class OpaqueSignTransformer extends RequestTransformer {
    private static final String APP_KEY = "YOUR_CMS_APP_KEY";
    private static final String APP_SECRET = "YOUR_CMS_APP_SECRET";

    @Override
    public Request transform(Request request) {
        HttpUrl httpUrl = request.url();

        URL url = httpUrl.url();
        String expUrl = url.toString();
        String domain = expUrl.substring(0, expUrl.indexOf(url.getPath()));

        // Example: /p?a=1 becomes /p?a=1&ts=1000, and /p with no query becomes /p?ts=1000; this
        // string, not the full URL, is what gets signed.
        String withTs = expUrl.replace(domain, "") + (url.getQuery() == null ? "?" : "&") + "ts="
                + System.currentTimeMillis();

        try {
            String opaque = SignUtils.signWithKey(withTs, APP_KEY, APP_SECRET);
            String newUrl = domain + withTs + "&opaque=" + opaque;
            HttpUrl.Builder axUrl = httpUrl.newBuilder(newUrl);
            HttpUrl newHttpUrl = axUrl.build();
            request = request.newBuilder().url(newHttpUrl).build();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return request;
    }
}
