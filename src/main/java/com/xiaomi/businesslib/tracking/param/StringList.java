/*
 * Wraps a list of Strings for putList. The constructor keeps the caller's list, and empty() starts
 * a fresh ArrayList.
 */
package com.xiaomi.businesslib.tracking.param;

import java.util.ArrayList;
import java.util.List;

public class StringList implements ListValue<String> {
	private List<String> items;

	public StringList(List<String> items) {
		this.items = items;
	}

	public static StringList empty() {
		return new StringList(new ArrayList<String>());
	}

	@Override
	public List<String> getItems() {
		return items;
	}
}
