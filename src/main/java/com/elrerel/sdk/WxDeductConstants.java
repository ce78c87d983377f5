/*
 * Holds the string keys for the fields of a deduction request: plan, contract code, business type,
 * merchant, return app, display account, serial, timestamp, notify URL, version and signature.
 * Each constant is the literal field name, so its value must match exactly what the receiving side
 * expects.
 */
package com.elrerel.sdk;

public class WxDeductConstants {

    public static final String KEY_WX_PLAN_ID = "plan_id";
    public static final String KEY_WX_CONTRACT_CODE = "contract_code";
    public static final String KEY_WX_BUSINESS_TYPE = "businessType";
    public static final String KEY_WX_MCH_ID = "mch_id";
    public static final String KEY_WX_RETURN_APP = "return_app";
    public static final String KEY_WX_CONTRACT_DISPLAY_ACCOUNT = "contract_display_account";
    public static final String KEY_WX_REQUEST_SERIAL = "request_serial";
    public static final String KEY_WX_TIME_STAMP = "timestamp";
    public static final String KEY_WX_NOTIFY_URL = "notify_url";
    public static final String KEY_WX_VERSION = "version";
    public static final String KEY_WX_SIGN = "sign";
}
