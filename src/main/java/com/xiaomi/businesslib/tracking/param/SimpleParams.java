/*
 * Holds key-value fields in a HashMap with the same overwrite and null behaviour as EventParams,
 * except that putList stores nothing.
 */
package com.xiaomi.businesslib.tracking.param;

import java.util.HashMap;
import java.util.Map;

public class SimpleParams implements ParamBuilder<SimpleParams> {
	private Map<String, Object> map = new HashMap<>();

	public static SimpleParams create() {
		return new SimpleParams();
	}

	@Override
	public SimpleParams putBoolean(String key, boolean value) {
		map.put(key, value);
		return this;
	}

	@Override
	public SimpleParams putNumber(String key, Number value) {
		map.put(key, value);
		return this;
	}

	@Override
	public SimpleParams putList(String key, ListValue value) {
		// The list value is discarded and this is returned unchanged, so lists never appear in a
		// SimpleParams.
		return this;
	}

	@Override
	public SimpleParams putString(String key, String value) {
		map.put(key, value);
		return this;
	}
}
