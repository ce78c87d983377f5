/*
 * Declares the callback interfaces of a deduct flow: a view that receives errors, a pre-deduct
 * success bundle or a coded result bundle, and a token supplier.
 */
package com.elrerel.sdk.qrdeduct.deduct;

import android.os.Bundle;

import com.elrerel.sdk.mvp.IView;

public class DeductContracts {
    public interface DeductView extends IView {
        void showError(int errCode, String errStr, Throwable ex);
        void showSuccess(Bundle preDeductBundle);
        void showResult(int errCode, Bundle resultBundle);
    }

    public interface TokenSupplier {
        /**
         * Supply the token.
         */
        public String getToken();
    }

}
