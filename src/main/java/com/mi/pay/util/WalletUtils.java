/*
 * Checks through MarketUtils whether the wallet app is installed, looking it up by its package
 * name.
 */
package com.mi.pay.util;

import android.content.Context;

import com.elrerel.sdk.component.MarketUtils;

/**
 * 钱包工具方法
 */
public final class WalletUtils {

    /**
     * 钱包是否安装
     */
    public static boolean isWalletInstalled(Context context) {
        return MarketUtils.isAppInstalled(context, "com.mipay.wallet");
    }
}
