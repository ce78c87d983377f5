/*
 * Declares the MVP contract for the order screen: a request code of 120, an empty marker
 * presenter, and view callbacks for loading, errors and results.
 */
package com.elrerel.sdk.deduct.contract;

import android.os.Bundle;

import com.elrerel.sdk.mvp.IPresenter;
import com.elrerel.sdk.mvp.IView;

public class OrderContract {

    public static final int REQUEST_CODE = 120;

    public interface OrderPresenter extends IPresenter {

    }

    public interface OrderView extends IView {
        void showLoading(boolean show);

        void showError(int errorcode, String errorMsg);

        void hideLoading();

        void showResult(Bundle bundle);


    }
}
