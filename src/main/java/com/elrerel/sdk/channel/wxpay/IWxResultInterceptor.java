/*
 * Lets a caller inspect a WeChat response and report whether it handled it.
 */
package com.elrerel.sdk.channel.wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWxResultInterceptor {

    boolean intercept(BaseResp baseResp);

}
