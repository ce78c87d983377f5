/*
 * Contract: attach a RecyclerView, then save its scroll state and later restore it.
 */
package com.xiaomi.commonlib.scroll;

import androidx.recyclerview.widget.RecyclerView;

public interface ScrollHelper {

    void attach(RecyclerView recyclerView);

    void save();

    void restore();

}
