/*
 * Groups two nested interfaces: an empty one and a view extending IView that receives failure,
 * success and coded-result callbacks.
 */
package com.elrerel.sdk.qrSignDeduct.signDeduct;

import android.os.Bundle;

import com.elrerel.sdk.mvp.IView;

public class SignDeductContract {

    /**
     * Declares no members, so implementing it adds only a type.
     */
    interface SignDeductTag
    {
    }

    interface SignDeductView extends IView
    {
        void onFailure(int resultCode, String resultMsg, Throwable e);
        void onSuccess(Bundle resultParam);
        void onResult(int resultCode, Bundle resultParam);
    }
}
