/*
 * Groups two package-private interfaces for deduct: one supplies a token, the other displays
 * results, errors and bundled data.
 */
package com.elrerel.sdk.qrdeduct.deduct;

import android.os.Bundle;

import com.elrerel.sdk.mvp.IView;

public class DeductContract {
    interface DeductKeyProvider {
        String getToken();
    }

    interface DeductView extends IView {
        void showResult(int order, Bundle result);

        void showError(int errorCode, String str, Throwable t);

        void showData(Bundle result);
    }
}
