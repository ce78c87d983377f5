/*
 * Turns WeChat SDK responses into a "wei_xin_share_result" broadcast carrying the response's error
 * code and error string, sent through the held activity; incoming requests are ignored.
 */
package com.xiaomi.passport.weixin;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

public class WxShareResultReceiver implements IWXAPIEventHandler {
    /**
     * Held weakly, so this receiver does not keep a finished activity in memory.
     */
    WeakReference<Activity> activityRef;

    public WxShareResultReceiver(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Activity activity = activityRef.get();
        // If the activity has already been collected, the response is dropped without any
        // broadcast.
        if (activity != null) {
            Intent intent = new Intent("wei_xin_share_result");
            intent.putExtra("wei_xin_share_result_err_code", baseResp.errCode);
            intent.putExtra("wei_xin_share_result_err_str", baseResp.errStr);
            activity.sendBroadcast(intent);
        }
    }
}
