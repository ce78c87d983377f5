/*
 * Declares the MVP contract for signing: the presenter is started explicitly and exposes the order
 * info, while the view can be asked to hand over an Activity asynchronously through SignCallback.
 */
package com.elrerel.sdk.deduct.contract;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.sdk.mvp.IPresenter;
import com.elrerel.sdk.mvp.IView;

public class SignContract {

    public static final int REQUEST_CODE = 200;

    public interface SignCallback<T> {
        void onResult(T result);
    }

    public interface SignPresenter extends IPresenter {

        void start();

        String getOrderInfo();
    }

    public interface SignView extends IView {
        void showLoading(boolean show);

        void showError(int errorcode, String errorMsg, Bundle bundle);


        void requestActivity(SignCallback<Activity> callback);
    }
}
