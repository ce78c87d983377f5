/*
 * Drives a UnionPay recharge from order creation to the payment result. request() reads a
 * processId and an aggregated-pay flag from the Bundle, and requestServer sends them with the
 * stored recharge value through a RechargeOrderTask. PayTaskListener receives the order and checks
 * the activity given to setActivity. It then starts either the plain UnionPay SDK payment or, in
 * aggregated mode, a secure-element query followed by SE pay. The SDK result returns through
 * handleResult, which maps "pay_result" to onSuccess or a numbered onFailed. The activity must be
 * set before the order request finishes; onDestroy clears it.
 */
package com.elrerel.sdk.channel.unionpay.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrerel.sdk.channel.unionpay.UnionPayUtil;
import com.elrerel.sdk.channel.unionpay.task.RechargeOrderTask;
import com.elrerel.sdk.common.Client;
import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.common.utils.MibiLog;
import com.elrerel.sdk.model.IBaseModel;
import com.elrerel.sdk.model.Model;
import com.elrerel.sdk.mvp.lifecycle.ILifeCycleListener;
import com.elrerel.sdk.rx.Observable;
import com.elrerel.sdk.task.RxBaseErrorHandleTaskListener;
import com.elrerel.sdk.task.RxBasePaymentTask;
import com.unionpay.UPPayAssistEx;

public class UnionPayModel extends Model implements ILifeCycleListener {

    public static final String LOG_TAG = "UnionPayModel";

    public static final String SUCCESS_CODE = "00";

    public static final String FAILURE_CODE = "01";

    // 是否是聚合支付
    public boolean unionMiPay;

    /**
     * Hosts the UnionPay SDK screens. It is checked for null, destroyed or finishing before any
     * payment starts, and it is cleared in onDestroy.
     */
    public Activity activity;

    public UnionPayModel(Session session) {
        super(session);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void handleResult(int reqCode, int resCode, Bundle data) {

        MibiLog.d(LOG_TAG, "handleResult req : " + reqCode + " ; res : " + resCode);

        // Runs before any branch, so release happens for every outcome, including a null Bundle.
        UnionPayUtil.release();

        if (data == null) {

            // 结果异常
            MibiLog.d(LOG_TAG, "result data is null");

            // A missing result Bundle is reported as 9841 and never counts as success.
            getCallback().onFailed(9841, "result data is null", null);

        } else {

            String status = data.getString("pay_result");
            // The constant is the receiver, so a null status reaches the final branch with desc
            // "unknown status : null" and code 9842 instead of throwing.
            if ("success".equalsIgnoreCase(status)) {

                // 支付成功
                MibiLog.d(LOG_TAG, "unionpay success");
                getCallback().onSuccess(null);

            } else if ("fail".equalsIgnoreCase(status)) {

                // 支付失败
                MibiLog.d(LOG_TAG, "unionpay failed");

                getCallback().onFailed(9843, "unionpay failed", null);

            } else if ("cancel".equalsIgnoreCase(status)) {

                // 支付取消
                MibiLog.d(LOG_TAG, "unionpay cancel");

                getCallback().onFailed(9844, "unionpay cancel", null);

            } else {

                // 异常情况
                String desc = "unknown status : " + status;

                MibiLog.d(LOG_TAG, desc);

                getCallback().onFailed(9842, desc, null);
            }
        }
    }

    @Override
    public void onDestroy() {

        MibiLog.d(LOG_TAG, "destroy");

        // Once this reference is dropped, an order that arrives later fails with 9840 instead of
        // opening the SDK on a dead activity.
        activity = null;
    }

    @Override
    public void request(Bundle args, IBaseModel.IResultCallback callback) {
        super.request(args, callback);

        String processId = args.getString("processId");

        // A null or empty processId throws after super.request, so no server call is made and no
        // callback fires.
        if (TextUtils.isEmpty(processId)) {

            MibiLog.d(LOG_TAG, "processId is empty");

            throw new IllegalStateException();
        }

        // The assignment stores the flag in unionMiPay, which PayTaskListener.handleSuccess reads
        // later to choose a flow. A missing key reads as false, which selects plain UnionPay.
        requestServer(processId, unionMiPay = args.getBoolean("isUnionMiPay"));
    }

    private void requestServer(String processId, boolean isUnionMiPay) {

        MibiLog.d(LOG_TAG, "request server");

        String channel = isUnionMiPay ? "UNIONMIPAY" : "UNIONPAY";

        // The recharge value is looked up under processId. The same number goes into both
        // payment_denomination_mibi and chargeFee, so 600 is sent as 600 twice.
        long value = getSession().getMemoryStorage().getLong(processId, "rechargeValue");

        SortedParameter params = new SortedParameter();
        params.add("processId", processId);
        // 添加oaid
        params.add("oaid", Client.getOaid());
        params.add("payment_denomination_mibi", value);
        params.add("chargeFee", value * 1L);
        params.add("channel", channel);

        RxBasePaymentTask<RechargeOrderTask.OrderInfo2> task = new RechargeOrderTask(getContext(), getSession(), isUnionMiPay);
        task.setParams(params);

        // PayTaskListener is an inner class, so its results reach this model's callback, activity
        // and unionMiPay flag.
        Observable.create(task).subscribe(new PayTaskListener(getContext()));
    }

    /**
     * 开始支付
     *
     * @param order           订单
     * @param serverEnv server environment
     */
    private void startPay(String order, String serverEnv) {

        MibiLog.d(LOG_TAG, "startPay");

        // The order string and the server mode from the order response are passed straight to the
        // SDK, which reports back through handleResult.
        UPPayAssistEx.startPay(this.activity, null, null, order, serverEnv);
    }

    // 启动聚合支付
    private void startSePay(final String order, final String seType, final String serverEnv) {

        MibiLog.d(LOG_TAG, "startSEPay");

        // The secure-element state is queried asynchronously, and SE pay starts only from this
        // callback.
        UnionPayUtil.getSEPayInfo(activity.getApplicationContext(), new UnionPayUtil.ISEPayInfoQueryCallback() {
            @Override
            public void onResult(boolean enable, boolean cardStatus, String respCode, String errorCode) {

                if (enable) {

                    // A pay with no error code, or with a true card status, starts. For example,
                    // enable true, errorCode "X" and cardStatus false show a toast and fail with
                    // 9847.
                    if (TextUtils.isEmpty(errorCode) || cardStatus) {

                        // 安全组件可用
                        UPPayAssistEx.startSEPay(UnionPayModel.this.activity, null, null, order, serverEnv, seType);

                    } else {

                        // 安全组件可用但ErrorCode不为空且cardStatus为false
                        MibiLog.d(LOG_TAG, "union mipay unavailable on error , not noCardError");

                        Toast.makeText(activity, UnionPayUtil.getPrompt(activity, errorCode), Toast.LENGTH_SHORT).show();

                        getCallback().onFailed(9847
                                , UnionPayUtil.getPrompt(activity, errorCode), null);
                    }
                } else {

                    // 安全组件不可用
                    MibiLog.d(LOG_TAG, "union mipay unavailable");

                    // If the secure element is unusable, the call fails with 9846 and a prompt
                    // derived from errorCode, without a toast.
                    getCallback().onFailed(9846
                            , UnionPayUtil.getPrompt(activity, errorCode), null);
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public class PayTaskListener extends RxBaseErrorHandleTaskListener<RechargeOrderTask.OrderInfo2> {

        public PayTaskListener(Context context) {
            super(context);
        }

        @Override
        public void handleSuccess(RechargeOrderTask.OrderInfo2 result) {
            super.handleSuccess(result);

            MibiLog.d(LOG_TAG, "request unionpay success");

            // Aggregated mode needs seType. If it is empty the call fails with 9839 before the
            // activity is even checked.
            if (unionMiPay && TextUtils.isEmpty(result.seType)) {

                // onSuccess但seType为空
                MibiLog.d(LOG_TAG, "setype is null");

                getCallback().onFailed(9839, "setype is null", null);

                return;
            }

            // All three activity states block the launch, because the SDK needs a live activity to
            // start from.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {

                // 无法启动银联支付
                MibiLog.d(LOG_TAG, "activity state invalid");

                getCallback().onFailed(9840, "activity state invalid", null);

            } else {

                if (unionMiPay) {

                    // 启动聚合支付
                    startSePay(result.orderInfo, result.seType, result.mode);

                } else {

                    // 启动普通支付
                    startPay(result.orderInfo, result.mode);
                }
            }
        }

        @Override
        public void handleError(int error, String desc, Throwable e) {

            // The server error code passes through unchanged; only the description gains a prefix.
            desc = "request unionpay error : " + error + " ; desc : " + desc;

            MibiLog.d(LOG_TAG, desc, e);

            getCallback().onFailed(error, desc, e);
        }
    }
}
