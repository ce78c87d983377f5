package com.elrerel.sdk.qrdeduct.model;

import android.content.Context;
import android.text.TextUtils;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.model.Model;
import com.elrerel.sdk.qrdeduct.task.CheckUnitedDeductOrderTask;
import com.elrerel.sdk.rx.Observable;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;

public class CheckUnitedDeductOrderModel extends Model {
    public OnCheckDeductOrderListener listener;
    public static final String TAG = "CheckUnitedDeductOrderModel";
    public CheckUnitedDeductOrderTask checkTask;

    public CheckUnitedDeductOrderModel(Session session) {
        super(session);
        // One task is built here; each check then builds its own.
        if (checkTask == null) checkTask = new CheckUnitedDeductOrderTask(getContext(), getSession());
    }

    /**
     * check the order
     *
     * @param processId  not empty
     * @param order      deductSignOrder, not empty
     * @param listener   callback for the result will be passed
     */
    public void checkUnitedDeductOrder(String processId, String order, OnCheckDeductOrderListener listener) {
        // Null or empty arguments throw IllegalArgumentException before any state changes, so a
        // rejected call keeps the previous listener.
        if (TextUtils.isEmpty(processId))
            throw new IllegalArgumentException(TAG + "  processId can't be null");
        if (TextUtils.isEmpty(order))
            throw new IllegalArgumentException(TAG + "  order can't be null");
        if (listener == null)
            throw new IllegalArgumentException(TAG + "  onCheckDeductOrderListener can't be null");

        // Stored on the model; each task listener keeps the listener set for its own call.
        this.listener = listener;
        CheckDeductOrderTaskListener mTaskListener = new CheckDeductOrderTaskListener(getContext());
        SortedParameter parameter = new SortedParameter();
        parameter.add("deductSignOrder", order);
        parameter.add("processId", processId);
        // Each check gets a task of its own, so a pending check keeps its parameters.
        checkTask = new CheckUnitedDeductOrderTask(getContext(), getSession());
        checkTask.setParams(parameter);
        Observable.create(checkTask).subscribe(mTaskListener);
    }

    /**
     * Inner class; keeps the model's listener as it was when this task listener was created.
     */
    public class CheckDeductOrderTaskListener extends
            RxBaseErrorHandleTaskListener<CheckUnitedDeductOrderTask.CheckUnitedDeductOrderResult> {
        private final OnCheckDeductOrderListener callback = listener;

        public CheckDeductOrderTaskListener(Context context) {
            super(context);
        }

        @Override
        public void handleSuccess(CheckUnitedDeductOrderTask.CheckUnitedDeductOrderResult result) {
            callback.onSuccess(result);
        }

        @Override
        public void handleError(int errCode, String errStr, Throwable ex) {
            callback.onError(errCode, errStr, ex);
        }
    }

    public interface OnCheckDeductOrderListener {
        void onError(int errCode, String errStr, Throwable ex);
        void onSuccess(CheckUnitedDeductOrderTask.CheckUnitedDeductOrderResult result);
    }
}
