/*
 * Lets putList accept lists of any element type through a single getValues accessor.
 */
package com.xiaomi.statistic.param;

import java.util.List;

public interface ValueList<T> {
  List<T> getValues();
}
