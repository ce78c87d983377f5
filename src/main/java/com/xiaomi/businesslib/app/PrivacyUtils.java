package com.xiaomi.businesslib.app;

import android.content.Context;

import com.lanmera.baseutil.PrefsUtil;

/**
 * 隐私状态工具类
 */
public final class PrivacyUtils {

    /**
     * 是否尚未请求过隐私授权
     * @param context 上下文
     * @return true 尚未请求过；false 已请求过
     */
    public static boolean needsPrivacyConsent(Context context) {
        // A missing key reads as false, so a fresh install needs consent until the flag is stored
        // as true.
        return !PrefsUtil.getBoolean(context, AppConstants.SpKeys.privacyRequested, false);
    }
}
