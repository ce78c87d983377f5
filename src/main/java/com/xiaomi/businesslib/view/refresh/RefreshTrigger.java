/*
 * One-method contract for reacting to the preparation stage of a refresh.
 */
package com.xiaomi.businesslib.view.refresh;

public interface RefreshTrigger {

    /**
     *  刷新准备时回调
     */
    void onPrepare();

}
