/*
 * One-method contract; implementers supply what happens when a refresh is requested.
 */
package com.xiaomi.businesslib.view.refresh;

public interface RefreshListener {

    void onRefresh();
}
