/*
 * Declares the callbacks a sign-deduct view receives for results, success and errors, plus an
 * empty marker type for order results.
 */
package com.elrerel.sdk.qrSignDeduct.signDeduct;

import android.os.Bundle;

import com.elrerel.sdk.mvp.IView;

public class SignDeduct {
    public interface SignDeductView extends IView {
        void onResult(int result, Bundle bundle);

        void onSuccess(Bundle result);

        void onError(int code, String desc, Throwable cause);
    }

    public interface SignDeductOrderResult {
    }
}
