/*
 * Integer zone codes that getZoneCode returns for the kids, pad and other cases.
 */
package com.xiaomi.businesslib.ui;

public interface ZoneCodes {

    int ZONE_CODE_KIDS = 13327;

    int ZONE_CODE_SPECIAL = 13304;
    /**
     * default other zone
     */
    int ZONE_CODE_DEFAULT = 13301;
}
