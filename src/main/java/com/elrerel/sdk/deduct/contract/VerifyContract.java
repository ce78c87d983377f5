/*
 * Declares the MVP contract for verification. It is shaped like SignContract but adds cancel() to
 * the presenter, uses its own VerifyCallback type, and reuses request code 200.
 */
package com.elrerel.sdk.deduct.contract;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.sdk.mvp.IPresenter;
import com.elrerel.sdk.mvp.IView;

public class VerifyContract {

    public static final int REQUEST_CODE = 200;

    public interface VerifyCallback<T> {
        void onResult(T result);
    }

    public interface VerifyPresenter extends IPresenter {

        void start();

        void cancel();

        String getOrderInfo();
    }

    public interface VerifyView extends IView {
        void showLoading(boolean show);

        void showError(int errorcode, String errorMsg, Bundle bundle);


        void requestActivity(VerifyCallback<Activity> callback);
    }
}
