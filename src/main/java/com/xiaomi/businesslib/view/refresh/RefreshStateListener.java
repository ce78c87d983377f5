/*
 * Callbacks for the refresh area's state: one resets it, one shows it.
 */
package com.xiaomi.businesslib.view.refresh;

/**
 * @Description 刷新区状态监听
 */
public interface RefreshStateListener {

    void onReset();

    void show();
}
