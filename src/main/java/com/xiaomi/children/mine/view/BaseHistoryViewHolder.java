package com.xiaomi.children.mine.view;

import android.view.View;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.children.analytics.ElementStat;

class BaseHistoryViewHolder extends TextImageViewHolder<ItemBean> {
    final BaseHistoryFragment fragment;

    BaseHistoryViewHolder(BaseHistoryFragment baseHistoryFragment, View view, float widthPercentage, int heightWidthRatioLayoutId) {
        super(view, widthPercentage, heightWidthRatioLayoutId);
        this.fragment = baseHistoryFragment;
    }

    @Override
    public void onAttached() {
        int adapterPosition = getAdapterPosition();
        // Reads from adapter2, not adapter, so this holder must only be bound in adapter2's list.
        ItemBean itemSafely = (ItemBean) this.fragment.adapter2.getItemSafely(adapterPosition);
        if (itemSafely == null) {
            return;
        }
        String entryType = this.fragment.getEntryType();
        String sourceType = this.fragment.getSourceType();
        String emptyModule = this.fragment.getEmptyModule();
        BaseHistoryFragment baseHistoryFragment = this.fragment;
        // Also reports the fragment's blockId and blockTitle with the item.
        ElementStat.reportItemWithAsset(entryType, sourceType, adapterPosition, emptyModule, itemSafely, baseHistoryFragment.blockId, baseHistoryFragment.blockTitle);
    }

    @Override
    public void bindData(ItemBean childBean) {
        super.bindData(childBean);
        // The label is only switched on here; for free items it stays as super.bindData left it.
        if (!childBean.isFree()) {
            this.imageView.setLabelShow(true);
        }
    }
}
