package com.elrerel.sdk.qrdeduct.a;

import android.content.Context;
import android.text.TextUtils;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.model.Model;
import com.elrerel.sdk.qrdeduct.b.CheckUnitedDeductOrderTask;
import com.elrerel.sdk.rx.Observable;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;

/**
 * Runs a check task of its own for each call with the given process id and order, and reports its
 * outcome to that call's listener.
 */
public class CheckUnitedDeductOrderModel extends Model {
    private static final String TAG = "CheckUnitedDeductOrderModel";

    private CheckUnitedDeductOrderTask task;
    private CheckUnitedDeductOrderModel.OnCheckDeductOrderListener listener;

    public CheckUnitedDeductOrderModel(Session session) {
        super(session);
        if (task == null) {
            task = new CheckUnitedDeductOrderTask(getContext(), getSession());
        }
    }

    public void checkUnitedDeductOrder(String processId, String order, OnCheckDeductOrderListener listener) {
        // Null and empty values are both rejected here, despite the message wording.
        if (TextUtils.isEmpty(processId)) {
            throw new IllegalArgumentException(TAG + "  processId can't be null");
        }

        if (TextUtils.isEmpty(order)) {
            throw new IllegalArgumentException(TAG + "  order can't be null");
        }

        if (listener == null) {
            throw new IllegalArgumentException(
                    TAG + "  onCheckDeductOrderListener can't be null");
        }

        // The listener is kept in a field and captured by each task listener when it is created,
        // so every call's result goes to the listener given with that call.
        this.listener = listener;
        CheckDeductOrderTaskListener taskListener = new CheckDeductOrderTaskListener(getContext());
        SortedParameter sortedParameter = new SortedParameter();
        sortedParameter.add("deductSignOrder", order);
        sortedParameter.add("processId", processId);
        // A separate task instance is used for each call, so its parameters are set before it is
        // subscribed without touching a pending call.
        CheckUnitedDeductOrderTask callTask = new CheckUnitedDeductOrderTask(getContext(), getSession());
        callTask.setParams(sortedParameter);
        Observable.create(callTask).subscribe(taskListener);
    }

    public interface OnCheckDeductOrderListener {
        void onSuccess(CheckUnitedDeductOrderTask.Result result);

        void onError(int code, String message, Throwable throwable);
    }

    private class CheckDeductOrderTaskListener extends RxBaseErrorHandleTaskListener<CheckUnitedDeductOrderTask.Result> {

        private final OnCheckDeductOrderListener callListener = listener;

        private CheckDeductOrderTaskListener(Context context) {
            super(context);
        }

        @Override
        protected void handleError(int errorCode, String errorMessage, Throwable throwable) {
            callListener.onError(errorCode, errorMessage, throwable);
        }

        @Override
        protected void handleSuccess(CheckUnitedDeductOrderTask.Result result) {
            notifySuccess(result);
        }

        protected void notifySuccess(CheckUnitedDeductOrderTask.Result result) {
            callListener.onSuccess(result);
        }
    }
}
