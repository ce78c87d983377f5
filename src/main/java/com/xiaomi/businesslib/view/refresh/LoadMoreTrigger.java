/*
 * Declares a single no-argument load-more trigger method.
 */
package com.xiaomi.businesslib.view.refresh;

public interface LoadMoreTrigger {
    void onLoadMore();
}
