package com.elrerel.sdk.component.recharge;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the payment SDK's pay method parser (the SDK is not rebuilt): a method from the server's description. */
public interface RechargeMethodParser {
    RechargeMethod parse(String rechargeType, JSONObject jsonObject) throws JSONException;
}
