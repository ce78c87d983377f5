package com.elrerel.sdk.qrSignDeduct.model;

import android.content.Context;
import android.text.TextUtils;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.model.Model;
import com.elrerel.sdk.qrSignDeduct.task.CheckUnitedSignDeductOrderTask;
import com.elrerel.sdk.rx.Observable;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;

/**
 * Checks a united sign-deduct order, with a task and listener of its own for each call.
 */
public class CheckUnitedSignDeductOrderModel extends Model{
    public static final String TAG = "CheckUnitedSignDeductOrderModel";
    public CheckUnitedSignDeductOrderTask checkOrderTask;
    public OnCheckOrderListener listener;

    public CheckUnitedSignDeductOrderModel(Session session){
        super(session);
        // One task is built here; each checkOrder call then builds its own.
        if (this.checkOrderTask == null) {
            this.checkOrderTask = new CheckUnitedSignDeductOrderTask(getContext(), getSession());
        }
    }
    /**
     * Null or empty processId or order, or a null listener, throws IllegalArgumentException before
     * any request starts.
     */
    public void checkOrder(String processId,String order,OnCheckOrderListener onCheckOrderListener){
        if (TextUtils.isEmpty(processId)) {
            throw new IllegalArgumentException(TAG+"  processId can't be null");
        }
        if (TextUtils.isEmpty(order)) {
            throw new IllegalArgumentException(TAG + "  order can't be null");
        }

        if (onCheckOrderListener == null) {
            throw new IllegalArgumentException(TAG + "  onCheckOrderListener can't be null");
        }
        // The task listener takes this field's value when built, so a later call does not
        // replace the listener for any result still pending.
        this.listener = onCheckOrderListener;
        CheckOrderTaskListener checkOrderTaskListener = new CheckOrderTaskListener(getContext());
        SortedParameter params = new SortedParameter();
        params.add("deductSignOrder", order);
        params.add("processId", processId);
        // Params go on a task of this call's own, leaving those of an earlier call untouched.
        CheckUnitedSignDeductOrderTask task = new CheckUnitedSignDeductOrderTask(getContext(), getSession());
        this.checkOrderTask = task;
        task.setParams(params);
        Observable.create(task).subscribe(checkOrderTaskListener);
    }
    /**
     * Forwards success and error to the model's listener as it was when this was built.
     */
    public class CheckOrderTaskListener extends RxBaseErrorHandleTaskListener<CheckUnitedSignDeductOrderTask.CheckUnitedSignDeductOrderResult> {
        private final OnCheckOrderListener target = listener;
        public CheckOrderTaskListener(Context context){
            super(context);
        }
        @Override
        public void handleSuccess(CheckUnitedSignDeductOrderTask.CheckUnitedSignDeductOrderResult checkUnitedSignDeductOrderResult) {
            target.onSuccess(checkUnitedSignDeductOrderResult);
        }

        @Override
        public void handleError(int errorCode, String desc, Throwable cause) {
            target.onError(errorCode, desc, cause);
        }
    }

    public interface OnCheckOrderListener{
        void onSuccess(CheckUnitedSignDeductOrderTask.CheckUnitedSignDeductOrderResult checkUnitedSignDeductOrderResult);
        void onError(int errorCode, String desc, Throwable cause);
    }
}
