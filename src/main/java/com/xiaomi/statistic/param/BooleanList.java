/*
 * Wraps a list of booleans for putList; the constructor stores the caller's list reference, and
 * empty() starts a fresh ArrayList.
 */
package com.xiaomi.statistic.param;

import java.util.ArrayList;
import java.util.List;

public class BooleanList implements ValueList<Boolean> {

  private List<Boolean> values;

  public BooleanList(List<Boolean> values) {
    this.values = values;
  }

  @Override
  public List<Boolean> getValues() {
    return this.values;
  }

  public static BooleanList empty() {
    return new BooleanList(new ArrayList<Boolean>());
  }
}
