/*
 * Uploads gift-card settings for an order. request takes the sorted parameters from the bundle,
 * passes them to a setting-upload task and subscribes an inner listener to the observable built
 * from it. Because the model is typed Void, success only signals completion and the task's result
 * is dropped. Errors go straight to the callback from getCallback().
 */
package com.elrerel.sdk.pay.model;

import android.content.Context;
import android.os.Bundle;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.model.IBaseModel;
import com.elrerel.sdk.model.Model;
import com.elrerel.sdk.pay.task.RxUploadOrderGiftcardSettingTask;
import com.elrerel.sdk.rx.Observable;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;
import com.elrerel.sdk.task.RxBasePaymentTask;

public class UploadOrderGiftcardModel extends Model<Void> {

    public UploadOrderGiftcardModel(Session session) {
        super(session);
    }

    @Override
    public void request(Bundle bundle, IBaseModel.IResultCallback<Void> callback) {
        // Base request handling runs before subscribing, and the listener reaches the caller only
        // through getCallback().
        super.request(bundle, callback);
        // A missing "sortedParams" entry gives null, and a value of the wrong type fails the cast.
        SortedParameter params = (SortedParameter) bundle.getSerializable("sortedParams");
        RxBasePaymentTask<RxUploadOrderGiftcardSettingTask.Result> task = new RxUploadOrderGiftcardSettingTask(getContext(), getSession());
        task.setParams(params);
        UploadOrderGiftcardResultListener listener = new UploadOrderGiftcardResultListener(getContext());
        Observable.create(task).subscribe(listener);
    }

    private class UploadOrderGiftcardResultListener extends RxBaseErrorHandleTaskListener{

        private UploadOrderGiftcardResultListener(Context context){
            super(context);
        }

        /**
         * The Result is received but not used, and the callback gets null to match Model<Void>.
         */
        protected void notifySuccess(RxUploadOrderGiftcardSettingTask.Result result) {
            UploadOrderGiftcardModel.this.getCallback().onSuccess(null);
        }

        @Override
        protected void handleError(int errorCode, String message, Throwable exception) {
            UploadOrderGiftcardModel.this.getCallback().onFailed(errorCode, message, exception);
        }

        @Override
        protected void handleSuccess(Object result) {
            notifySuccess((RxUploadOrderGiftcardSettingTask.Result) result);
        }
    }
}
