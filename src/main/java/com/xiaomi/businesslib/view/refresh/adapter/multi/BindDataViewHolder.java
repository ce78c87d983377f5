package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Default holder. Its lifecycle hooks and bindData do nothing, so subclasses override only what
 * they need.
 */
public class BindDataViewHolder<D extends MultiItemData> extends BaseViewHolder implements DataBinder<D> {
    protected Context context;

    public BindDataViewHolder(View view) {
        super(view);
        // The context is taken from the item view once, at construction.
        this.context = view.getContext();
    }

    public void onViewHolderCreated() {

    }

    public void onAttached() {

    }

    @Override
    public void bindData(D d) {

    }
}
