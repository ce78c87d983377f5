package com.lanmera.xrouter.android.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Keys are lower-cased on every access, so lookups ignore case. put ignores empty keys and null
 * values and returns null for them.
 */
public class RouteMap<T> {

    private final HashMap<String, T> map = new HashMap<>();

    public boolean contains(String key) {
        return map.containsKey(UriUtils.toLowerCaseOrNull(key));
    }

    public T get(String key) {
        return map.get(UriUtils.toLowerCaseOrNull(key));
    }

    public T put(String key, T value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return null;
        }
        return map.put(UriUtils.toLowerCaseOrNull(key), value);
    }

    public T remove(String key) {
        return map.remove(UriUtils.toLowerCaseOrNull(key));
    }
}
