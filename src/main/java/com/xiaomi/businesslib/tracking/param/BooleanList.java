/*
 * Wraps a list of Booleans for putList. The constructor keeps the given list itself, and empty()
 * starts from a new ArrayList.
 */
package com.xiaomi.businesslib.tracking.param;

import java.util.ArrayList;
import java.util.List;

public class BooleanList implements ListValue<Boolean> {
	private List<Boolean> items;

	public BooleanList(List<Boolean> items) {
		this.items = items;
	}

	public static BooleanList empty() {
		return new BooleanList(new ArrayList<Boolean>());
	}

	@Override
	public List<Boolean> getItems() {
		return items;
	}
}
