/*
 * Chainable put contract: each method returns the implementing type so that calls can be strung
 * together.
 */
package com.xiaomi.statistic.param;

public interface ParamsBuilder<Builder> {
  Builder putBoolean(String key, boolean value);

  Builder putNumber(String key, Number value);

  Builder putString(String key, String value);

  Builder putList(String key, ValueList value);
}
