package com.xiaomi.businesslib.view.tablayoutext;

import android.view.ViewGroup;

/**
 * 切换动画接口
 */
public interface PageTransformer {
    /**
     * @param container 容器
     * @param position  当前应该显示的position
     * @param active    激活状态
     */
    void transformPage(ViewGroup container, int position, float active);
}
