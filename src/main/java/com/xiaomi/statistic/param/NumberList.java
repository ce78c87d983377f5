/*
 * Wraps a list of numbers for putList; the constructor stores the caller's list reference, and
 * empty() starts a fresh ArrayList.
 */
package com.xiaomi.statistic.param;

import java.util.ArrayList;
import java.util.List;

public class NumberList implements ValueList<Number> {

  private List<Number> values;

  public NumberList(List<Number> values) {
    this.values = values;
  }

  @Override
  public List<Number> getValues() {
    return this.values;
  }

  public static NumberList empty() {
    return new NumberList(new ArrayList<Number>());
  }
}
