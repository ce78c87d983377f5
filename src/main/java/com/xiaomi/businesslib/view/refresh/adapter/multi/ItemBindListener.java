package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.view.View;

/**
 * Gets the item's view with its data; D is unbounded here, unlike in BindConsumer.
 */
public interface ItemBindListener<D> {

    void onItemBind(View itemView, D data);
}
