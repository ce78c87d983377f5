/*
 * Single-method callback interface, with no arguments and no result.
 */
package com.xiaomi.commonlib.http;

public interface OnConvertedListener {
    void onConverted();
}
