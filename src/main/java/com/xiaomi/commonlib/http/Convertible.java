package com.xiaomi.commonlib.http;

/**
 * A bean that finishes itself once Gson has filled it: the converter calls onConverted on the data
 * of each response it parses.
 */
public interface Convertible extends OnConvertedListener {
}
