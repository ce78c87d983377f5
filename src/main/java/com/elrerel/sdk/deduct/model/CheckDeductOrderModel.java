/*
 * Queries the status of a combined sign-and-pay deduction order. checkDeductOrder validates its
 * inputs and stores the caller's listener in a field. It then loads the order and process id into
 * the model's single reusable CheckDeductOrderTask and subscribes an inner task listener. That
 * listener casts a successful result to CheckDeductOrderResult and forwards it, or forwards the
 * error, to the stored listener. Because both the task and the listener are fields, a later call
 * replaces the listener that any earlier, still pending query reports to.
 */
package com.elrerel.sdk.deduct.model;

import android.content.Context;
import android.text.TextUtils;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.deduct.task.CheckDeductOrderTask;
import com.elrerel.sdk.deduct.task.CheckDeductOrderTask.CheckDeductOrderResult;
import com.elrerel.sdk.model.Model;
import com.elrerel.sdk.rx.Observable;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;

public class CheckDeductOrderModel extends Model {
    private static final String TAG = "CheckDeductOrderModel";
    private CheckDeductOrderTask task;

    private CheckDeductOrderListener listener;

    public CheckDeductOrderModel(Session session) {
        super(session);
        // The field is still null at this point of construction, so each model creates exactly one
        // task and reuses it for all queries.
        if (task == null) {
            task = new CheckDeductOrderTask(getContext(), getSession());
        }
    }

    /**
     * 查询签约与支付的订单状态
     */
    public void checkDeductOrder(String prossId, String order, CheckDeductOrderListener listener) {
        // Null or empty ids and orders are rejected with IllegalArgumentException before any field
        // is changed.
        if (TextUtils.isEmpty(prossId)) {
            throw new IllegalArgumentException(TAG + "  processId can't be null");
        }
        if (TextUtils.isEmpty(order)) {
            throw new IllegalArgumentException(TAG + "  order can't be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException(TAG + "  onCheckSignDeductOrderListener can't be null");
        }

        // Stored in a field because the inner CheckOrderTaskListener calls back through it rather
        // than holding its own reference.
        this.listener = listener;
        CheckOrderTaskListener checkOrderTaskListener = new CheckOrderTaskListener(getContext());

        SortedParameter params = new SortedParameter();
        params.add("deductSignAndPayOrder", order);
        params.add("processId", prossId);
        // The parameters are set on the shared task just before subscribing, so they replace those
        // of any previous call.
        task.setParams(params);

        Observable.create(task).subscribe(checkOrderTaskListener);
    }

    /**
     * {@link  #checkDeductOrder(String, String, CheckDeductOrderModel.CheckDeductOrderListener)}的监听器
     */
    public interface CheckDeductOrderListener {
        /**
         * 查询成功
         *
         * @param result 返回值
         */
        void onSuccess(CheckDeductOrderResult result);

        /**
         * 返回错误码
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         * @param t         错误
         */
        void onError(int errorCode, String errorMsg, Throwable t);
    }

    private class CheckOrderTaskListener extends RxBaseErrorHandleTaskListener {

        private CheckOrderTaskListener(Context context) {
            super(context);
        }

        @Override
        protected void handleSuccess(Object result) {
            notifySuccess((CheckDeductOrderResult) result);
        }

        protected void notifySuccess(CheckDeductOrderResult result) {
            listener.onSuccess(result);
        }

        @Override
        protected void handleError(int errorCode, String errorMsg, Throwable t) {
            listener.onError(errorCode, errorMsg, t);
        }

    }
}
