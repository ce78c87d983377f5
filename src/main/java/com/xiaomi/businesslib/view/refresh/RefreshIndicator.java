package com.xiaomi.businesslib.view.refresh;

/**
 * Implementations here name the third updateState parameter needRefresh; RefreshHeaderView treats
 * state 0 as idle.
 */
public interface RefreshIndicator {
    /**
     * 重置指示器状态
     */
    void reset();

    /**
     * 准备工作
     */
    void prepare();

    /**
     * 切换到下一个状态
     *
     * @param state     切换的状态
     * @param isTouch   是否触摸状态
     * @param canScroll 切换间是否需要滚动view
     */
    void updateState(int state, boolean isTouch, boolean canScroll);

    /**
     * 显示滚动指示器
     */
    void showIndicator();

    /**
     * 完成时调用
     */
    void onComplete();
}
