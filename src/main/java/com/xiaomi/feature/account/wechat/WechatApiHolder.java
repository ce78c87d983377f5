/*
 * Lazily creates one IWXAPI on the first getApi() call, using the application context and
 * WechatConfig's app id, then returns that same instance on every later call.
 */
package com.xiaomi.feature.account.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.feature.account.data.WechatConfig;

public class WechatApiHolder {
    private static IWXAPI api;

    public static IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContext.getContext().getApplicationContext(),
                    WechatConfig.INSTANCE.getWechatAppId(), true);
        }
        return api;
    }
}
