/*
 * Image-and-text tile for the base history fragment's second adapter. On attach it reports an
 * asset exposure that includes the fragment's block id and title, and on bind it adds the image
 * label for paid items.
 */
package com.xiaomi.children.mine.view;

import android.view.View;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.children.analytics.ElementStat;

class BaseHistoryViewHolder extends TextImageViewHolder<ItemBean> {
    final BaseHistoryFragment fragment;

    BaseHistoryViewHolder(BaseHistoryFragment baseHistoryFragment, View view, float ratio, int widthDp) {
        super(view, ratio, widthDp);
        this.fragment = baseHistoryFragment;
    }

    @Override
    public void onAttached() {
        int adapterPosition = getAdapterPosition();
        ItemBean item = (ItemBean) this.fragment.adapter2.getItemSafely(adapterPosition);
        // Nothing is reported when no item exists at the adapter position.
        if (item == null) {
            return;
        }
        String entryType = this.fragment.getEntryType();
        String sourceType = this.fragment.getSourceType();
        String emptyModule = this.fragment.getEmptyModule();
        ElementStat.reportItemWithAsset(entryType, sourceType, adapterPosition, emptyModule, item, this.fragment.blockId, this.fragment.blockTitle);
    }

    @Override
    public void bindData(ItemBean childBean) {
        super.bindData(childBean);
        // Only non-free items switch the label on; for free items it stays as super.bindData left
        // it.
        if (!childBean.isFree()) {
            this.imageView.setLabelShow(true);
        }
    }
}
