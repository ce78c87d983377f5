/*
 * Sizes a rounded content layout to a fixed height and a width derived from it, as subclasses
 * specify. At creation, the view with id cl_content gets its corner radius, a height of
 * getContentHeight() and a width of height times getWidthRatio(), truncated. Example: height 300
 * and ratio 1.5 give a width of 450. That view must be a RoundConstraintLayout or the cast fails.
 */
package com.xiaomi.businesslib.view.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.businesslib.view.roundwidget.RoundConstraintLayout;

/**
 * 用于规范子布局的宽高比;
 * 注意子布局的根布局必须为RoundConstraintLayout
 */
public abstract class RatioLayoutViewHolder<D extends MultiItemData> extends BindDataViewHolder<D> {
    public RatioLayoutViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract int getContentHeight();

    protected abstract float getWidthRatio();

    protected abstract float getCornerRadius();

    @Override
    public void onViewHolderCreated() {
        RoundConstraintLayout layout = (RoundConstraintLayout) getView(R.id.cl_content);
        layout.setRadius(this.getCornerRadius());
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.height = this.getContentHeight();
        lp.width = (int)(this.getContentHeight() * this.getWidthRatio());
        layout.setLayoutParams(lp);
    }
}
