/*
 * Collects event fields in a HashMap that getMap returns live, and TrackEvents and OneTrackClient
 * read that map when sending. Each put overwrites any earlier value for its key, and nulls are
 * stored as given. putList stores the wrapper's item list rather than the wrapper.
 */
package com.xiaomi.businesslib.tracking.param;

import java.util.HashMap;
import java.util.Map;

public class EventParams implements ParamBuilder<EventParams> {
	private Map<String, Object> map = new HashMap<>();

	public static EventParams create() {
		return new EventParams();
	}

	@Override
	public EventParams putBoolean(String key, boolean value) {
		map.put(key, value);
		return this;
	}

	@Override
	public EventParams putList(String key, ListValue value) {
		map.put(key, value.getItems());
		return this;
	}

	@Override
	public EventParams putNumber(String key, Number value) {
		map.put(key, value);
		return this;
	}

	@Override
	public EventParams putString(String key, String value) {
		map.put(key, value);
		return this;
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
