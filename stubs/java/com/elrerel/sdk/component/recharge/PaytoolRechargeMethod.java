package com.elrerel.sdk.component.recharge;

import java.util.ArrayList;

/** Stand-in for the payment SDK's pay method with amounts (the SDK is not rebuilt): its limits and offered values. */
public class PaytoolRechargeMethod extends RechargeMethod {
    public long mMinMoneyValue;
    public long mMaxMoneyValue;
    public long mWarnValue;
    public ArrayList<Long> mMoneyValues = new ArrayList<>();
    public long mMinMibiValue;
    public long mMaxMibiValue;
    public long mWarnMibiValue;
    public ArrayList<Long> mMibiValues = new ArrayList<>();
}
