/*
 * Callback contract for being told when more data should start loading.
 */
package com.xiaomi.businesslib.view.refresh;

public interface LoadMoreListener {

     /**
     *  开始加载数据
     */
    void onLoadMore();

}
