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
 * Runs one shared check task with the given process id and order, and reports its outcome to the
 * caller's listener.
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

        // The listener is kept in a field and read only when the task answers, so a later call
        // redirects any pending earlier result to the newer listener.
        this.listener = listener;
        CheckDeductOrderTaskListener taskListener = new CheckDeductOrderTaskListener(getContext());
        SortedParameter sortedParameter = new SortedParameter();
        sortedParameter.add("deductSignOrder", order);
        sortedParameter.add("processId", processId);
        // The single task instance is reused, so its parameters are replaced on every call before
        // it is subscribed.
        task.setParams(sortedParameter);
        Observable.create(task).subscribe(taskListener);
    }

    public interface OnCheckDeductOrderListener {
        void onSuccess(CheckUnitedDeductOrderTask.Result result);

        void onError(int code, String message, Throwable throwable);
    }

    private class CheckDeductOrderTaskListener extends RxBaseErrorHandleTaskListener<CheckUnitedDeductOrderTask.Result> {

        private CheckDeductOrderTaskListener(Context context) {
            super(context);
        }

        @Override
        protected void handleError(int errorCode, String errorMessage, Throwable throwable) {
            listener.onError(errorCode, errorMessage, throwable);
        }

        @Override
        protected void handleSuccess(CheckUnitedDeductOrderTask.Result result) {
            notifySuccess(result);
        }

        protected void notifySuccess(CheckUnitedDeductOrderTask.Result result) {
            listener.onSuccess(result);
        }
    }
}
