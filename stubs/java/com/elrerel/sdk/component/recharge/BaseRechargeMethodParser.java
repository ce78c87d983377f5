package com.elrerel.sdk.component.recharge;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the payment SDK's parser base (the SDK is not rebuilt): a new method of the channel's kind, with its type. */
public abstract class BaseRechargeMethodParser implements RechargeMethodParser {
    public abstract RechargeMethod newRechargeMethod();

    @Override
    public RechargeMethod parse(String rechargeType, JSONObject jsonObject) throws JSONException {
        RechargeMethod method = newRechargeMethod();
        method.mType = rechargeType;
        return method;
    }
}
