package com.xiaomi.passport.weixin;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.feature.account.data.WechatConfig;

public class WeiXinApiHelper {
    // Handler that WeChat callbacks from handleIntent are forwarded to, if set
    public static IWXAPIEventHandler handler;

    /**
     * Registers the app's WeChat app ID (WechatConfig), then passes the intent to WeChat and
     * returns the SDK's result.
     */
    public static boolean handleIntent(Activity activity, Intent intent) {
        String wxAppId = WechatConfig.INSTANCE.getWechatAppId();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        wxapi.registerApp(wxAppId);
        // The static handler is read when each callback arrives, so a later change still applies;
        // with none set, callbacks are dropped.
        return wxapi.handleIntent(intent, new IWXAPIEventHandler() {
            private IWXAPIEventHandler getHandler() {
                return WeiXinApiHelper.handler;
            }

            @Override
            public void onReq(BaseReq req) {
                if (getHandler() != null) {
                    getHandler().onReq(req);
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                if (getHandler() != null) {
                    getHandler().onResp(resp);
                }
            }
        });
    }
}
