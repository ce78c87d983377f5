package com.lanmera.xrouter.android.utils;

import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xrouter.android.XRouter;
import com.lanmera.xrouter.android.core.RouteLog;
import com.lanmera.xrouter.android.core.RouteRequest;

import java.util.HashMap;
import java.util.Map;

public class UriUtils {
    public static final String SCHEME_SEPARATOR = "://";

    public static final String KEY_VALUE_SEPARATOR = "=";

    public static final String QUERY_START = "?";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String PATH_SEPARATOR = "/";
    public static final String PARAM_SEPARATOR = "&";
    public static final String ANY_PATH = "/*";
    public static final String WILDCARD = "*";

    /**
     * Type prefixes read by parseValue; their two characters are stripped before the number or
     * boolean is parsed.
     */
    public static final String INT_PREFIX = "$I";
    public static final String LONG_PREFIX = "$L";
    public static final String FLOAT_PREFIX = "$F";
    public static final String DOUBLE_PREFIX = "$D";
    public static final String BOOLEAN_PREFIX = "$B";

    public static Uri appendParameters(Uri source, Map<String, String> parameters) {
        if (source == null || parameters == null || parameters.isEmpty()) {
            return source;
        }
        Uri.Builder builder = source.buildUpon();
        try {
            for (String key : parameters.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (source.getQueryParameter(key) != null) {
                    continue; // 如果原uri已经存在参数，则不覆盖参数
                }
                builder.appendQueryParameter(key, parameters.get(key));
            }
            return builder.build();
        } catch (Exception e) {
            RouteLog.error(e);
            return source;
        }
    }

    public static String appendParameters(String source, Map<String, String> params) {
        return appendParameters(Uri.parse(source), params).toString();
    }

    /**
     * Prefixes "/" when it is missing: "detail" becomes "/detail", while "/detail" and null come
     * back unchanged.
     */
    public static String formatPath(String path) {
        return (path == null || path.startsWith(PATH_SEPARATOR)) ? path : PATH_SEPARATOR + path;
    }

    public static String appendParameter(String uri, String param, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(param, value);
        return appendParameters(uri, map);
    }

    public static String resolveRoute(String route) {
        return XRouter.buildUrl(route);
    }

    public static boolean isEmptyArray(Object[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isPath(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.startsWith(PATH_SEPARATOR);
    }

    /**
     * Delegates to isHttpRequest, which throws IllegalStateException when the request's full
     * scheme is null.
     */
    public static boolean isWebRequest(RouteRequest request) {
        if (request == null) {
            return false;
        }
        return request.isHttpRequest();
    }

    public static String getPath(String requestKey) {
        if (TextUtils.isEmpty(requestKey)) {
            return "";
        }

        if (requestKey.startsWith(PATH_SEPARATOR)) {
            return requestKey;
        }

        if (requestKey.indexOf(UriUtils.SCHEME_SEPARATOR) > 0) {
            Uri uri = Uri.parse(requestKey);
            String path = uri.getPath();
            String fragment = uri.getFragment();
            if (!StringUtils.isEmptyOrNullText(fragment)) {
                path = path + "#" + fragment;
            }
            return formatPath(path);
        }
        return "";
    }

    /**
     * Returns null for an empty query, otherwise a map that may be empty. Items without "=" or
     * starting with "=" are dropped, "k=" maps to null, and a later duplicate key wins. For
     * example, "a=$I3&b=x&=c&d" gives {a:3, b:"x"}. A malformed prefixed value such as "$Iabc"
     * throws NumberFormatException out of this method.
     */
    public static Map<String, Object> parseQueryParameters(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        final Map<String, Object> parameters = new HashMap<>();
        String[] items = query.split(UriUtils.PARAM_SEPARATOR);
        if (!isEmptyArray(items)) {
            for (String item : items) {
                int separatorPosition = item.indexOf(UriUtils.KEY_VALUE_SEPARATOR);
                if (separatorPosition > 0) { // Ignore invalid part. The "=" should not be the first char.
                    String name = item.substring(0, separatorPosition);
                    String value = separatorPosition < item.length() - 1
                            ? item.substring(separatorPosition + 1) : null;
                    parameters.put(name, parseValue(value));
                }
            }
        }
        return parameters;
    }

    public static String getScheme(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return "";
        }
        int end = uriStr.indexOf(SCHEME_SEPARATOR);
        if (end > 0) {
            return uriStr.substring(0, end);
        }
        return null;
    }

    public static String getRequestKey(Uri uri) {
        return uri == null ? null : buildSchemeHost(uri.getScheme(), uri.getHost());
    }

    /**
     * Keeps the original case, unlike getRequestKey. Text without "://" after position 0 falls
     * back to XRouter.getBaseUrl().
     */
    public static String getSchemeHost(String fullScheme) {
        if (TextUtils.isEmpty(fullScheme)) {
            return "";
        }
        if (fullScheme.indexOf(UriUtils.SCHEME_SEPARATOR) > 0) {
            Uri uri = Uri.parse(fullScheme);
            return uri.getScheme() + UriUtils.SCHEME_SEPARATOR + uri.getHost();
        }
        return XRouter.getBaseUrl();
    }

    @NonNull
    public static String buildSchemeHost(String scheme, String host) {
        return nullToEmpty(toLowerCaseOrNull(scheme))
                + SCHEME_SEPARATOR
                + nullToEmpty(toLowerCaseOrNull(host));
    }

    /**
     * null and "" come back unchanged; anything else goes through String.toLowerCase().
     */
    public static String toLowerCaseOrNull(String str) {
        return TextUtils.isEmpty(str) ? str : str.toLowerCase();
    }

    /**
     * Parse url param, for example:
     *
     * <p>"$I100" would be parsed to Integer(100) "$L100" would be parsed to Long(100) "100"
     * would be parsed to String("100")
     *
     * @param str url param string
     * @return Object
     */
    public static Object parseValue(String str) {
        // Empty text yields null, so "k=" style items store a null value.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.startsWith(INT_PREFIX)) {
            return Integer.valueOf(str.substring(2));
        }
        if (str.startsWith(LONG_PREFIX)) {
            return Long.valueOf(str.substring(2));
        }
        if (str.startsWith(FLOAT_PREFIX)) {
            return Float.valueOf(str.substring(2));
        }
        if (str.startsWith(DOUBLE_PREFIX)) {
            return Double.valueOf(str.substring(2));
        }
        // Boolean.valueOf gives true only for "true" (any case), so "$Byes" becomes false.
        if (str.startsWith(BOOLEAN_PREFIX)) {
            return Boolean.valueOf(str.substring(2));
        }
        return str;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

}
