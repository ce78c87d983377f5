/*
 * Typed list value whose items EventParams.putList unwraps with getItems.
 */
package com.xiaomi.businesslib.tracking.param;

import java.util.List;

public interface ListValue<T> {
	List<T> getItems();
}
