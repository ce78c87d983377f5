/*
 * Declares a single no-argument load-more callback.
 */
package com.xiaomi.businesslib.view.refresh;

public interface LoadMoreCallback {
    void onLoadMore();
}
