/*
 * Wraps a list of Numbers for putList. The constructor keeps the caller's list, and empty() starts
 * a fresh ArrayList.
 */
package com.xiaomi.businesslib.tracking.param;

import java.util.ArrayList;
import java.util.List;

public class NumberList implements ListValue<Number> {
	private List<Number> items;

	public NumberList(List<Number> items) {
		this.items = items;
	}

	public static NumberList empty() {
		return new NumberList(new ArrayList<Number>());
	}

	@Override
	public List<Number> getItems() {
		return items;
	}
}
