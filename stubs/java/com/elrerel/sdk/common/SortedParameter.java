package com.elrerel.sdk.common;

import java.io.Serializable;
import java.util.TreeMap;

/** Stand-in for the payment SDK's request parameters (the SDK is not rebuilt): names to values, sorted by name. */
public class SortedParameter implements Serializable {
    private final TreeMap<String, Object> values = new TreeMap<>();

    public SortedParameter add(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public void addAll(SortedParameter other) {
        values.putAll(other.values);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
