/*
 * Holds one received request and parses its raw query into decoded keys, each with its values in
 * arrival order; a pair without '=' gets an empty value. param takes the first value, and intParam
 * turns a non-number into a 400 Failure. user and requireUser look up the token header through
 * Content.
 */
package contentserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request the server saw: the service its host stands for (null for the file host), and
 * what was asked.
 */
public final class Call {
    public final String service;
    public final String host;
    public final String method;
    public final String path;
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    public final Map<String, List<String>> headers;
    public final byte[] body;
    private final Content content;

    Call(Content content, String service, String host, String method, String path, String rawQuery,
         Map<String, List<String>> headers, byte[] body) {
        this.content = content;
        this.service = service;
        this.host = host;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
    }

    /** The first value of a query parameter, or null. */
    public String param(String name) {
        List<String> values = query.getOrDefault(name, Collections.emptyList());
        return values.isEmpty() ? null : values.get(0);
    }

    public int intParam(String name, int defaultValue) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ContentServer.Failure(400, "bad " + name);
        }
    }

    /** A header (names are case-insensitive), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The signed-in user of the request's token, or null. */
    public Content.User user() {
        return content.userOfToken(header("token"));
    }

    /** The signed-in user; a request without one fails as the server refuses it. */
    public Content.User requireUser() {
        Content.User user = user();
        if (user == null) {
            throw new ContentServer.Failure(Content.NOT_SIGNED_IN, "not signed in");
        }
        return user;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + query;
    }
}
