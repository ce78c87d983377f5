/*
 * Wraps a list of SimpleParams as a list value, so EventParams.putList stores that List of
 * SimpleParams objects under its key.
 */
package com.xiaomi.businesslib.tracking.param;

import java.util.ArrayList;
import java.util.List;

public class FeatureList implements ListValue<SimpleParams> {
	private List<SimpleParams> items;

	public FeatureList(List<SimpleParams> items) {
		this.items = items;
	}

	public static FeatureList empty() {
		return new FeatureList(new ArrayList<SimpleParams>());
	}

	@Override
	public List<SimpleParams> getItems() {
		return items;
	}
}
