/*
 * Fetches the available recharge types. request reads the sorted parameters from the bundle, hands
 * them to a recharge-type task, and subscribes an inner listener to an observable built from that
 * task. The listener first runs the base listener's own success or error handling. It then reports
 * the typed result or the error to the callback returned by the model's getCallback().
 */
package com.elrerel.sdk.pay.model;

import android.content.Context;
import android.os.Bundle;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.model.IBaseModel;
import com.elrerel.sdk.model.Model;
import com.elrerel.sdk.pay.task.RxAccountGetRechargeTypeTask;
import com.elrerel.sdk.rx.Observable;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;
import com.elrerel.sdk.task.RxBasePaymentTask;

public class GetRechargeTypeModel extends Model<RxAccountGetRechargeTypeTask.Result> {

    /**
     * Package-private, so only classes in com.elrerel.sdk.pay.model can create this model.
     */
    GetRechargeTypeModel(Session session) {
        super(session);
    }


    @Override
    public void request(Bundle bundle, IBaseModel.IResultCallback<RxAccountGetRechargeTypeTask.Result> callback) {
        // Base request handling runs before the task is created and subscribed, and the listener
        // reaches the caller only through getCallback().
        super.request(bundle, callback);

        // A missing "sortedParams" entry yields null, while a value of another Serializable type
        // fails this cast with ClassCastException.
        SortedParameter params = (SortedParameter) bundle.getSerializable("sortedParams");
        RxBasePaymentTask<RxAccountGetRechargeTypeTask.Result> task = new RxAccountGetRechargeTypeTask(getContext(), getSession());
        task.setParams(params);
        GetRechargeTypeResultListener listener = new GetRechargeTypeResultListener(getContext());
        Observable.create(task).subscribe(listener);
    }

    private class GetRechargeTypeResultListener extends RxBaseErrorHandleTaskListener {

        private GetRechargeTypeResultListener(Context context){
            super(context);
        }

        protected void notifySuccess(RxAccountGetRechargeTypeTask.Result result) {
            // This calls the base class's handleSuccess, not the override below, so it does not
            // loop back into this method before the callback is notified.
            super.handleSuccess(result);
            GetRechargeTypeModel.this.getCallback().onSuccess(result);
        }

        @Override
        protected void handleError(int errorCode, String message, Throwable exception) {
            super.handleError(errorCode, message, exception);
            GetRechargeTypeModel.this.getCallback().onFailed(errorCode, message, exception);
        }

        @Override
        protected void handleSuccess(Object result) {
            notifySuccess((RxAccountGetRechargeTypeTask.Result) result);
        }
    }
}
