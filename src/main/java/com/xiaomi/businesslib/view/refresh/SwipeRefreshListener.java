/*
 * Declares a single no-argument refresh callback for swipe headers.
 */
package com.xiaomi.businesslib.view.refresh;

public interface SwipeRefreshListener {
    void onRefresh();
}
