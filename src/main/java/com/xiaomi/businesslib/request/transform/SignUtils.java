/*
 * Produces lowercase hex HMAC-SHA1 signatures of a URL string with a token parameter appended.
 * Both public sign methods build the data string first. hmacSha1 then keys a Mac, and toHex
 * formats its 20-byte result as 40 hex characters.
 */
package com.xiaomi.businesslib.request.transform;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    private static String toHex(byte[] rawHmac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rawHmac.length; ++i) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff rather than a
            // sign-extended value; one-digit results get a leading 0.
            String shex = Integer.toHexString(rawHmac[i] & 0xFF);
            if (shex.length() == 1) {
                shex = "0" + shex;
            }
            sb.append(shex);
        }
        return sb.toString().toLowerCase().trim();
    }

    public static String signWithToken(String urlWithParam, String token)
        throws InvalidKeyException, NoSuchAlgorithmException {

        String data = urlWithParam + "&token=" + token;
        // The token is both appended to the data and used as the HMAC key.
        return hmacSha1(data.getBytes(), token.getBytes());
    }

    public static String signWithKey(String urlWithParam, String appKey, String appSecret)
        throws InvalidKeyException, NoSuchAlgorithmException {
        // appKey is appended as the token value, while appSecret alone is the HMAC key, so
        // argument order matters.
        String data = urlWithParam + "&token=" + appKey;
        return hmacSha1(data.getBytes(), appSecret.getBytes());
    }

    private static String hmacSha1(byte[] data, byte[] key) throws NoSuchAlgorithmException,
        InvalidKeyException {
        // getBytes in the callers uses the platform default charset, so signatures of non-ASCII
        // input depend on it.
        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] result = mac.doFinal(data);
        return toHex(result);
    }

    /**
     * Prints one signature for a fixed path and token, as a manual check of signWithToken.
     */
    public static void printSample(String[] args) throws NoSuchAlgorithmException, InvalidKeyException {

        String url =
            "/thirdparty/api/v1/autorenew?userId=11231&marketDeductId=12321&ts=1582699887080";

        String token = "V^o08p1582699887080";

        System.out.println(signWithToken(url, token));
    }
}
