/*
 * Wraps a HashMap of event parameters behind chainable put methods. putList stores the list
 * returned by getValues rather than the ValueList wrapper. getParams exposes the live map, which
 * OneTrackStatistic edits in place before sending.
 */
package com.xiaomi.statistic.param;

import java.util.HashMap;
import java.util.Map;

public class TrackParams implements ParamsBuilder<TrackParams> {
    private Map<String, Object> params = new HashMap<>();

    @Override
    public TrackParams putBoolean(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    @Override
    public TrackParams putList(String key, ValueList value) {
        // value must be non-null, because getValues is called on it.
        params.put(key, value.getValues());
        return this;
    }

    @Override
    public TrackParams putNumber(String key, Number value) {
        params.put(key, value);
        return this;
    }

    @Override
    public TrackParams putString(String key, String value) {
        params.put(key, value);
        return this;
    }

    public static TrackParams create() {
        return new TrackParams();
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
