/*
 * Declares the MVP contract for a query screen; unlike OrderView, its showError also carries an
 * extras Bundle, and its request code repeats OrderContract's 120.
 */
package com.elrerel.sdk.deduct.contract;

import android.os.Bundle;

import com.elrerel.sdk.mvp.IPresenter;
import com.elrerel.sdk.mvp.IView;

public class QueryContract {

    public static final int REQUEST_CODE = 120;

    public interface QueryPresenter extends IPresenter {

    }

    public interface QueryView extends IView {
        void showLoading(boolean show);

        void showError(int errorcode, String errorMsg, Bundle extras);

        void hideLoading();

        void showResult(Bundle bundle);

    }
}
