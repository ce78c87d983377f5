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
 * Checks a united sign-deduct order through one shared task and one listener.
 */
public class CheckUnitedSignDeductOrderModel extends Model{
    public static final String TAG = "CheckUnitedSignDeductOrderModel";
    public CheckUnitedSignDeductOrderTask checkOrderTask;
    public OnCheckOrderListener listener;

    public CheckUnitedSignDeductOrderModel(Session session){
        super(session);
        // One task is built per model and reused by every checkOrder call.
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
        // Callbacks read this field when they fire, so a later call replaces the listener for any
        // result still pending.
        this.listener = onCheckOrderListener;
        CheckOrderTaskListener checkOrderTaskListener = new CheckOrderTaskListener(getContext());
        SortedParameter params = new SortedParameter();
        params.add("deductSignOrder", order);
        params.add("processId", processId);
        // Params go on the shared task, replacing those of an earlier call.
        this.checkOrderTask.setParams(params);
        Observable.create(this.checkOrderTask).subscribe(checkOrderTaskListener);
    }
    /**
     * Forwards success and error to the model's current listener.
     */
    public class CheckOrderTaskListener extends RxBaseErrorHandleTaskListener<CheckUnitedSignDeductOrderTask.CheckUnitedSignDeductOrderResult> {
        public CheckOrderTaskListener(Context context){
            super(context);
        }
        @Override
        public void handleSuccess(CheckUnitedSignDeductOrderTask.CheckUnitedSignDeductOrderResult checkUnitedSignDeductOrderResult) {
            listener.onSuccess(checkUnitedSignDeductOrderResult);
        }

        @Override
        public void handleError(int errorCode, String desc, Throwable cause) {
            listener.onError(errorCode, desc, cause);
        }
    }

    public interface OnCheckOrderListener{
        void onSuccess(CheckUnitedSignDeductOrderTask.CheckUnitedSignDeductOrderResult checkUnitedSignDeductOrderResult);
        void onError(int errorCode, String desc, Throwable cause);
    }
}
