package com.unionpay;

import android.os.Bundle;

/** Stand-in for the UnionPay SDK's secure-element query callback. */
public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int status, Bundle extra);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
