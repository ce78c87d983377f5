/*
 * Chained setter contract in which Builder is the implementing type, so each put returns it for
 * further calls.
 */
package com.xiaomi.businesslib.tracking.param;

public interface ParamBuilder<Builder> {
	Builder putBoolean(String key, boolean value);

	Builder putNumber(String key, Number value);

	Builder putList(String key, ListValue value);

	Builder putString(String key, String value);
}
