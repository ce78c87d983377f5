package com.xiaomi.ai.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): the engine's settings by
 * key ("auth.client_id", "asr.vad_type", ...).
 */
public class AivsConfig {
    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putStringList(String key, List<String> value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
