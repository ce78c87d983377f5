/*
 * Holds the fixed values that go into pay requests: the business and platform ids, a fixed MAC
 * string, a default serial and the names of result fields.
 */
package com.mi.pay.constant;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.crypto.DigestUtil;
import com.lanmera.baseutil.device.DeviceUtils;

public class PayConstants {

    public static final String MAC_ADDRESS = "8c:ec:4b:7d:50:17";
    public static final String DEFAULT_SN = "unknown";
    public static final int BIZ_ID = 107;

    public static final String PLATFORM_ID = "13301";
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_RESULT = "result";



    /**
     * Computed once, when the class is initialized, as the MD5 of the Android ID, and then reused
     * by every request that reads it.
     */
    public static final String DEVICE_ID = DigestUtil.md5String(DeviceUtils.getAndroidId(AppContext.getContext()));

}
