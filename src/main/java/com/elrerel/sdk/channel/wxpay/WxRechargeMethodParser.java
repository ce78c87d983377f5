/*
 * Parses a WeChat recharge method. The base parser first fills the common fields. This parser then
 * reads min, max, warning and preset amounts from the "data" object and copies them one-to-one
 * into the mibi fields.
 */
package com.elrerel.sdk.channel.wxpay;

import com.elrerel.sdk.component.recharge.BaseRechargeMethodParser;
import com.elrerel.sdk.component.recharge.PaytoolRechargeMethod;
import com.elrerel.sdk.component.recharge.RechargeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxRechargeMethodParser extends BaseRechargeMethodParser {

    @Override
    public RechargeMethod newRechargeMethod() {
        return new WxRechargeMethod();
    }

    @Override
    public RechargeMethod parse(String rechargeType, JSONObject jsonObject)
            throws JSONException {

        // The cast throws ClassCastException if the base parse returns anything other than a
        // WxRechargeMethod.
        PaytoolRechargeMethod rechargeMethod = (WxRechargeMethod) super.parse(rechargeType, jsonObject);

        JSONObject jObjData = jsonObject.getJSONObject("data");

        //最小值(元)
        rechargeMethod.mMinMoneyValue = jObjData.getLong("minValue");

        //最大值(元)
        rechargeMethod.mMaxMoneyValue = jObjData.getLong("maxValue");

        //单次限额(元)
        rechargeMethod.mWarnValue = jObjData.optLong("warnValue");

        //预设值(元)
        JSONArray jArrayValues = jObjData.getJSONArray("values");
        for (int i = 0; i < jArrayValues.length(); i++) {
            rechargeMethod.mMoneyValues.add(jArrayValues.getLong(i));
        }


        //最小值(米币)
        rechargeMethod.mMinMibiValue = rechargeMethod.mMinMoneyValue;

        //最大值（米币）
        rechargeMethod.mMaxMibiValue = rechargeMethod.mMaxMoneyValue;

        //单次限额(米币)
        rechargeMethod.mWarnMibiValue = rechargeMethod.mWarnValue;

        //预设值(米币)
        rechargeMethod.mMibiValues = rechargeMethod.mMoneyValues;

        return rechargeMethod;
    }
}
