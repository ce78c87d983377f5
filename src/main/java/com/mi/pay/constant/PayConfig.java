/*
 * Static configuration values, all computed once when the class is first loaded. They include the
 * QR scene id chosen by environment, the device strings and the names of keys in response data.
 */
package com.mi.pay.constant;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.crypto.CryptoUtil;
import com.lanmera.baseutil.device.DeviceUtil;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.RefStore;

/**
 * 移动会员业务配置
 */
public class PayConfig {

    /**
     * Chosen at class initialisation, so switching environment later does not change it.
     */
    public static final String QR_SCENE_ID = RefStore.isDebugEnv(AppConfig.getApplication()) ? "13304" : "13301";

    public static final int PAY_ERROR_CODE = 107;

    public static final String DEVICE_MAC = "00:00:5e:00:53:01";
    /**
     * Computed at class load, so the application context must already be available when PayConfig
     * is first touched.
     */
    public static final String DEVICE_ID = CryptoUtil.encode(DeviceUtil.getDeviceId(AppContext.getContext()));
    public static final String UNKNOWN_VALUE = "unknown";

    // response data key
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_RESULT = "result";
}
