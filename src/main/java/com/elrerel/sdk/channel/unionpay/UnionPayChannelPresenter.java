/*
 * Runs the UnionPay request for the channel activity. On init it reads the processId and the Mi
 * Pay flag from the arguments and hands them to a UnionPayModel registered as a lifecycle
 * listener. The model's success or failure is routed back to the view's returnResult. The activity
 * reference is held only until onRelease.
 */
package com.elrerel.sdk.channel.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrerel.sdk.channel.unionpay.model.UnionPayModel;
import com.elrerel.sdk.common.utils.MibiLog;
import com.elrerel.sdk.component.BaseMvpPresenter;
import com.elrerel.sdk.model.IBaseModel;

public class UnionPayChannelPresenter extends BaseMvpPresenter<UnionPayContract.UnionPayView> implements UnionPayContract.UnionPayPresenter {

    public static final String TAG = "UnionPayChannelPresenter";

    public Activity activity;

    public UnionPayChannelPresenter(Activity activity) {
        super(UnionPayContract.UnionPayView.class);
        this.activity = activity;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        MibiLog.d(TAG,"isRestored :  " + (savedInstanceState!=null));

        // A missing or empty processId ends the flow at once with code 9838, before any model is
        // created.
        String processId = getArguments().getString("processId");
        if (TextUtils.isEmpty(processId)){
            MibiLog.d(TAG,"processId is empty");
            getView().returnResult(9838,"processId is empty",null);
            return;
        }

        UnionPayModel unionPayModel = new UnionPayModel(getSession());
        addLifeCycleListener(unionPayModel);
        unionPayModel.setActivity(activity);
        Bundle bundle = new Bundle();

        // Bundle.getBoolean returns false when the key is absent, so a missing flag is sent to the
        // model as the plain UnionPay flow.
        boolean isUnionMiPay = getArguments().getBoolean(UnionPayKeys.EXTRA_IS_UNION_MI_PAY);
        MibiLog.d(TAG,"isUnionMiPay : " + isUnionMiPay);
        bundle.putString("processId", processId);
        bundle.putBoolean(UnionPayKeys.EXTRA_IS_UNION_MI_PAY,isUnionMiPay);
        unionPayModel.request(bundle, new PaymentResultCallback());
    }


    @Override
    public void onRelease() {
        super.onRelease();
        // Cleared on release so the presenter no longer references the activity.
        activity = null;
    }

    public class PaymentResultCallback implements IBaseModel.IResultCallback{
        @Override
        public void onSuccess(Object result) {
            MibiLog.d(TAG,"unionpay success");
            // -1 equals Activity.RESULT_OK. Failures pass the model's error code and description
            // straight through.
            getView().returnResult(-1,"unionpay success",null);
        }

        @Override
        public void onFailed(int errorCode, String errorDesc, Throwable error) {
            MibiLog.d(TAG,"request unionpay failed code : " + errorCode + " ; desc : " + errorDesc,error);
            getView().returnResult(errorCode,errorDesc,null);
        }
    }
}
