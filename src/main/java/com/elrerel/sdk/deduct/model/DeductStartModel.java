/*
 * Abstract base for models that run a deduction. Subclasses implement start() and report outcomes
 * through the DeductListener set by the caller, which they can also ask for an Activity. The class
 * holds the order string passed at construction, which subclasses may replace, and provides no-op
 * onEvent and onFinish hooks for subclasses to override.
 */
package com.elrerel.sdk.deduct.model;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.deduct.contract.SignContract;
import com.elrerel.sdk.model.Model;

/**
 * 开始代扣model
 */
public abstract class DeductStartModel extends Model {

    /**
     * 标识代扣是否开始的key值
     */
    public static final String DEDUCT_START = "deductStart";
    /**
     * Null until setListener is called; this class itself never reads it and leaves its use to
     * subclasses.
     */
    private DeductListener listener;
    private String order;

    public DeductStartModel(Session session, String order) {
        super(session);
        this.order = order;
    }

    protected void setOrder(String order) {
        this.order = order;
    }

    protected String getOrder() {
        return order;
    }

    public DeductListener getListener() {
        return listener;
    }

    public void setListener(DeductListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public void onEvent(int command, int callerPid, Bundle data) {
        // do nothing
    }

    public void onFinish() {
        // do nothing
    }

    /**
     * 代扣过程的监听器
     */
    public interface DeductListener {
        /**
         * 成功返回的信息
         *
         * @param result 成功时的信息
         */
        void onSuccess(Bundle result);

        /**
         * 错误信息
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onError(int errorCode, String errorMsg);


        /**
         * 需要Activity时请求调用方提供
         *
         * @param callback 回调入口，拿到Activity后调用
         */

        void requestActivity(SignContract.SignCallback<Activity> callback);
    }
}
