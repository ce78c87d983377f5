package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.view.View;

/**
 * Holder for binder-driven items. The binder is null when the one-argument constructor is used,
 * and convert then falls back to bindData.
 */
public class AbsViewHolder<D extends MultiItemData> extends BindDataViewHolder<D> {
    private ItemBinder binder;

    public AbsViewHolder(View view) {
        this(view, null);
    }

    public AbsViewHolder(View view, ItemBinder binder) {
        super(view);
        this.binder = binder;
    }

    @Override
    public void onViewHolderCreated() {

    }

    @Override
    public void onAttached() {

    }

    public void onDetached() {

    }

    public ItemBinder getBinder() {
        return this.binder;
    }
}
