/*
 * Wraps a list of strings for putList; the constructor stores the caller's list reference, and
 * empty() starts a fresh ArrayList.
 */
package com.xiaomi.statistic.param;

import java.util.ArrayList;
import java.util.List;

public class StringList implements ValueList<String> {

  private List<String> values;

  public StringList(List<String> values) {
    this.values = values;
  }

  @Override
  public List<String> getValues() {
    return this.values;
  }

  public static StringList empty() {
    return new StringList(new ArrayList<String>());
  }
}
