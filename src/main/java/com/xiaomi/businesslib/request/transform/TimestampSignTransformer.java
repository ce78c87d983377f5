/*
 * Signs business requests by appending timestamp and opaque query parameters. The signature covers
 * the encoded query as it was before these two parameters are added, plus the same timestamp that
 * is then sent.
 */
package com.xiaomi.businesslib.request.transform;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class TimestampSignTransformer extends RequestTransformer {
    private static final String APP_KEY_A = "YOUR_BUSINESS_SIGN_KEY";
    private static final String APP_SECRET_B = "YOUR_BUSINESS_SIGN_TOKEN";
    private static final String TIMESTAMP_PARAM = "timestamp";

    public static String sign(String expUrl) {
        try {
            // APP_SECRET_B is passed as appKey, so it is appended as the token value, and
            // APP_KEY_A is passed as appSecret, so it is the HMAC key.
            return SignUtils.signWithKey(expUrl, APP_SECRET_B, APP_KEY_A);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An empty string signals failure to transform.
        return "";
    }

    /**
     * Example: "a=1" with ts 1000 signs "a=1&timestamp=1000"; an empty input signs
     * "timestamp=1000".
     */
    private static String signWithTimestamp(String originUrl, long ts) {
        return sign(TextUtils.isEmpty(originUrl)
            ? TIMESTAMP_PARAM + "=" + ts
            : (originUrl + "&" + TIMESTAMP_PARAM + "=" + ts));
    }

    @Override
    public Request transform(Request request) {
        HttpUrl httpUrl = request.url();
        long ts = System.currentTimeMillis();
        // encodedQuery is null when the URL has no query; that case signs timestamp=ts alone.
        String opaque = signWithTimestamp(httpUrl.encodedQuery(), ts);
        // A failed signature sends the request unchanged, without a timestamp.
        if (TextUtils.isEmpty(opaque)) {
            return request;
        }

        // The ts sent is the one that was signed; addQueryParameter encodes the values as it adds
        // them.
        HttpUrl newUrl = httpUrl.newBuilder()
            .addQueryParameter(TIMESTAMP_PARAM, ts + "")
            .addQueryParameter("opaque", opaque)
            .build();
        return request.newBuilder().url(newUrl).build();
    }
}
