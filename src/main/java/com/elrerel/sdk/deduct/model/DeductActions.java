package com.elrerel.sdk.deduct.model;

/**
 * 定义代扣回调
 */
public interface DeductActions {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 完成
     */

    void onFinish();


}
