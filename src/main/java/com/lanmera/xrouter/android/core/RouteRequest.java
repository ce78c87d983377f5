package com.lanmera.xrouter.android.core;

import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xrouter.android.utils.UriUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Deliverer to deliver the target scheme or uri
 */
public class RouteRequest {
    /**
     * Everything from the first occurrence of this marker onward is dropped before the fragment is
     * parsed, e.g. "tab=2Intent;end" becomes "tab=2".
     */
    private static final String INTENT_MARKER = "Intent";// the fragment is cut off at this marker

    /**
     * The original uri of the request, it is never changed
     */
    private final Uri originalUri;
    /**
     * The original scheme; {@link #originalUri} as text when no scheme was given, or "null"
     */
    private final String originalScheme;
    private String requestUri;
    /**
     * The scheme/uri
     */
    private String requestFullScheme;
    /**
     * May be the caller's own map, which init() and the put methods then write into.
     */
    private Map<String, Object> parameters; // request parameters

    public RouteRequest(String scheme) {
        this(scheme, null, null);
    }

    public RouteRequest(Uri uri) {
        this(null, uri, null);
    }

    public RouteRequest(String scheme, HashMap<String, Object> parameters) {
        this(scheme, null, parameters);
    }

    public RouteRequest(Uri uri, HashMap<String, Object> parameters) {
        this(null, uri, parameters);
    }

    /**
     * A non-empty scheme wins over the uri. With neither given, originalScheme becomes
     * the literal text "null". The parameters map passed in is stored as is, not copied, and
     * init() writes into it.
     */
    private RouteRequest(String scheme, Uri uri, HashMap<String, Object> parameters) {
        // TextUtils.isEmpty treats null and "" alike, so an empty scheme falls through to the uri.
        if (TextUtils.isEmpty(scheme)) {
            if (uri != null) {
                this.originalScheme = uri.toString();
            } else {
                originalScheme = "null";
            }
        } else {
            this.originalScheme = scheme;
        }

        this.originalUri = uri;
        this.parameters = parameters;
        init();
    }

    /**
     * Runs once from the constructor, after originalScheme, originalUri and parameters are
     * assigned, because it reads all three.
     */
    private void init() {
        // A given Uri is used as is; otherwise the scheme text is parsed, and parseUri turns empty
        // text into Uri.EMPTY rather than null.
        Uri inputUri = this.originalUri != null
                ? this.originalUri
                : parseUri(UriUtils.isPath(this.originalScheme)
                ? UriUtils.resolveRoute(this.originalScheme)
                : this.originalScheme);
        if (inputUri == null) {
            throw new IllegalArgumentException("跳转页面的scheme或者uri不能为null");
        }

        this.requestFullScheme =
                inputUri.getScheme() + UriUtils.SCHEME_SEPARATOR + inputUri.getHost()
                        + UriUtils.formatPath(inputUri.getPath());
        this.requestUri = UriUtils.getRequestKey(Uri.parse(requestFullScheme));
        if (parameters == null) {
            parameters = new HashMap<>(2);
        }

        // put origin scheme
        parameters.put("original_scheme", originalScheme);

        // Parse query params
        Map<String, Object> httpParams = UriUtils.parseQueryParameters(inputUri.getQuery());
        // putAll lets query values replace caller-supplied entries and the original_scheme entry
        // that share their key.
        if (httpParams != null && httpParams.size() > 0) {
            parameters.putAll(httpParams);
        }

        // Parse fragment, '#{key}={value}'
        String fragment = inputUri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            int intentIndex = fragment.indexOf(INTENT_MARKER);
            if (intentIndex >= 0) {
                fragment = fragment.substring(0, intentIndex);
            }

            // Only the extraXRouter pair is read here; the whole trimmed fragment is kept below.
            Map<String, String> fragmentParams = StringUtils.parseQuery(fragment);
            // keep extraXRouter in the full scheme
            if (fragmentParams != null && fragmentParams.size() > 0) {
                String extraXRouter = fragmentParams.get("extraXRouter");
                if (!StringUtils.isEmptyOrNullText(extraXRouter)) {
                    this.requestFullScheme = requestFullScheme + "#extraXRouter=" + extraXRouter;
                }
            }

            // Stores the fragment after the Intent cut, not the raw one.
            parameters.put("uri_param_fragment", fragment);
        }
    }

    private static Uri parseUri(@Nullable String uri) {
        return TextUtils.isEmpty(uri) ? Uri.EMPTY : Uri.parse(uri);
    }

    public boolean getBoolean(@NonNull String key, boolean def) {
        return getValue(Boolean.class, key, def);
    }

    public int getInt(@NonNull String key, int def) {
        return getValue(Integer.class, key, def);
    }

    public int getInteger(@NonNull String key, int def) {
        return getValue(Integer.class, key, def);
    }

    public long getLong(@NonNull String key, long def) {
        return getValue(Long.class, key, def);
    }

    public String getRawUrl() {
        return originalScheme;
    }

    public Uri getOriginalUri() {
        return originalUri;
    }

    public <T> T get(@NonNull Class<T> type, @NonNull String name) {
        return getValue(type, name, null);
    }

    /**
     * Returns defaultValue when the map is absent, the key is missing or maps to null, or
     * conversion fails. A query "id=5" is stored as String "5", so getInt("id", 0) fails the cast
     * and Integer.valueOf gives 5. "id=abc" raises NumberFormatException, which is logged, and the
     * default is returned.
     */
    public <T> T getValue(@NonNull Class<T> type, @NonNull String name, T defaultValue) {
        if (parameters == null) {
            return defaultValue;
        }

        Object obj = parameters.get(name);
        if (obj != null) {
            try {
                return type.cast(obj);
            } catch (ClassCastException e) {
                // handle url param pass
                try {
                    // Only Integer, Boolean and Long get a text conversion; any other type
                    // mismatch, such as asking String for an Integer value, returns the default.
                    if (type == int.class || type == Integer.class) {
                        return (T) Integer.valueOf(obj.toString());
                    } else if (type == boolean.class || type == Boolean.class) {
                        // Boolean.valueOf yields false for any text other than "true" (ignoring
                        // case), so "yes" gives false, not the default.
                        return (T) Boolean.valueOf(obj.toString());
                    } else if (type == long.class || type == Long.class) {
                        return (T) Long.valueOf(obj.toString());
                    }
                } catch (Exception ex) {
                    RouteLog.error(ex);
                }
                return defaultValue;
            }
        }

        return defaultValue;
    }

    /**
     * Returns the live map, so changes made by the caller show up in every getter.
     */
    public Map<String, Object> getExtras() {
        return parameters;
    }

    public String getUrl() {
        return requestFullScheme;
    }

    /**
     * Lower case "scheme://host" key of the request
     */
    public String getSchemeHost() {
        return requestUri;
    }

    public String getString(@NonNull String key) {
        return getValue(String.class, key, null);
    }

    public String getStringOrDefault(@NonNull String key, String defaultValue) {
        return getValue(String.class, key, defaultValue);
    }

    /**
     * True even when the key maps to null, unlike the getters, which then return the default.
     */
    public boolean hasParameter(@NonNull String key) {
        if (parameters == null) {
            return false;
        }
        return parameters.containsKey(key);
    }

    public boolean isFullSchemeEmpty() {
        return TextUtils.isEmpty(requestFullScheme);
    }

    public boolean isHttpRequest() {
        if (requestFullScheme == null) {
            throw new IllegalStateException("Request scheme is null");
        }
        return requestFullScheme.startsWith(UriUtils.HTTP);
    }

    /**
     * A null value is ignored, and an existing key is never replaced, even one mapped to null.
     */
    public synchronized <T> RouteRequest putParameterIfAbsent(
            @NonNull String name, T value) {
        if (value != null) {
            if (parameters == null) {
                parameters = new HashMap<>();
            }
            if (!parameters.containsKey(name)) {
                parameters.put(name, value);
            }
        }
        return this;
    }

    /**
     * Overwrites any existing value; null values are stored.
     */
    public void putExtra(String k, Object v) {
        if (parameters == null) {
            parameters = new HashMap<>(3);
        }
        parameters.put(k, v);
    }

    public void putField(String k, Object v) {
        putExtra(k, v);
    }

    @Override
    public String toString() {
        StringBuilder parameters = new StringBuilder("{");
        if (this.parameters != null && this.parameters.size() > 0) {
            for (Map.Entry<String, Object> entry : this.parameters.entrySet()) {
                parameters.append(entry.getKey() + "=" + entry.getValue());
            }
        }
        parameters.append("}");
        return "RouteRequest{"
                + "mOriginalScheme='"
                + originalScheme
                + '\''
                + ", mOriginalUri="
                + originalUri
                + ", mRequestFullScheme='"
                + requestFullScheme
                + '\''
                + ", mParameters="
                + parameters.toString()
                + '}';
    }

    public void setRequestScheme(String requestFullScheme) {
        this.requestFullScheme = requestFullScheme;
        requestUri = UriUtils.getRequestKey(Uri.parse(requestFullScheme));
    }
}
