/*
 * Strategy that picks the delegate for a view type from a registry's delegate list, which it
 * receives on every lookup.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import java.util.List;

public interface BinderProvider {
    /**
     * 根据viewType 返回一个 ItemViewDelegate
     */
    ItemViewDelegate findBinder(int viewType, List<ItemViewDelegate> binders);
}
