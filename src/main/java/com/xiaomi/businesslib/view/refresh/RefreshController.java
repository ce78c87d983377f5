/*
 * Extends RefreshListener with refresh and begin-refreshing calls.
 */
package com.xiaomi.businesslib.view.refresh;

public interface RefreshController extends RefreshListener {
    void onRefresh();

    void beginRefreshing();
}
