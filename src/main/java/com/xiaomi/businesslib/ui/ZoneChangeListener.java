/*
 * Callback that receives the int zone code when it changes.
 */
package com.xiaomi.businesslib.ui;

public interface ZoneChangeListener {

    void onZoneCodeChanged(int zoneCode);
}
