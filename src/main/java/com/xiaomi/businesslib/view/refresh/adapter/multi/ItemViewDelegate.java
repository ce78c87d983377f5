/*
 * Abstract per-item-type strategy for a multi-type list: it keeps one layout resource, and
 * subclasses turn an item view into a holder.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import androidx.annotation.LayoutRes;
import android.view.View;

public abstract class ItemViewDelegate<D extends BindableData, VH extends AbsViewHolder> {

    @LayoutRes
    private int layoutRes;

    public ItemViewDelegate(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    protected abstract VH createViewHolder(View itemView);

    /**
     * Binds one data item of type D to a holder from createViewHolder.
     */
    protected abstract void convert(VH holder, D data);
}
