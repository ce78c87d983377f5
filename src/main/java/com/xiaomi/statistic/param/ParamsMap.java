/*
 * Keeps boolean, number and string entries in a private HashMap through chainable put methods;
 * MapList holds these maps as list elements.
 */
package com.xiaomi.statistic.param;

import java.util.HashMap;
import java.util.Map;

public class ParamsMap implements ParamsBuilder<ParamsMap> {

  /**
   * HashMap accepts a null key and null values, and a repeated key overwrites the earlier value.
   */
  private Map<String, Object> params = new HashMap<>();

  public static ParamsMap create() {
    return new ParamsMap();
  }

  @Override
  public ParamsMap putBoolean(String key, boolean value) {
    params.put(key, value);
    return this;
  }

  @Override
  public ParamsMap putNumber(String key, Number value) {
    params.put(key, value);
    return this;
  }

  @Override
  public ParamsMap putString(String key, String value) {
    params.put(key, value);
    return this;
  }

  @Override
  public ParamsMap putList(String key, ValueList values) {
    return this;
  }

}
