/*
 * Picks the kids code when RefStore's ref equals "kids_zone", otherwise the special code on a pad,
 * otherwise the default. The ref check wins over the device check.
 */
package com.xiaomi.businesslib.ui;

import android.text.TextUtils;

import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.RefStore;

public final class ZoneCodeUtil {

    public static int getZoneCode() {

        String region = RefStore.getRef();
        if (!TextUtils.isEmpty(region) && region.equals("kids_zone")) {
            return ZoneCodes.ZONE_CODE_KIDS;
        } else if (RefStore.isPad(AppConfig.getApplication())) {
            return ZoneCodes.ZONE_CODE_SPECIAL;
        } else {
            return ZoneCodes.ZONE_CODE_DEFAULT;
        }
    }
}
