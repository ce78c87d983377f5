/*
 * Binds a history item through the parent text-and-image holder and adds a paid label for items
 * that are not free. When the cell becomes visible, it sends an item exposure stat that includes
 * the owning fragment's block id and title.
 */
package com.xiaomi.children.mine.view;

import android.view.View;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.children.stat.StatReporter;

class HistoryTextViewHolder extends TextImageViewHolder<ItemBean> {

    final BaseHistoryFragment fragment;

    HistoryTextViewHolder(BaseHistoryFragment fragment, View itemView, float textSize, int height) {
        super(itemView, textSize, height);
        this.fragment = fragment;
    }

    @Override
    public void onVisible() {
        int pos = getAdapterPosition();

        ItemBean item = (ItemBean) fragment.adapter2.getDataItem(pos);
        if (item == null) {
            return;
        }

        StatReporter.reportItemWithAsset(
                fragment.getSeqCode(), fragment.getIndexCode()
                , pos, fragment.getEmptySource()
                , item, fragment.blockId, fragment.blockTitle);
    }

    @Override
    public void bind(ItemBean data) {
        super.bind(data);

        // The label is only switched on here, so free items keep whatever label state the parent
        // bind left.
        if (!data.isFree()) {
            imageView.setLabelShow(true);
        }
    }
}
