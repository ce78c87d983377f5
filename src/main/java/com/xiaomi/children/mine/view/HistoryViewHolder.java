/*
 * Binds a viewed-video bean into a rich-text card for the history fragment, setting the poster,
 * name, watch progress and VIP badge. When the card is attached, it looks up its bean through the
 * fragment's adapter and reports an exposure with the fragment's entry, source and module values.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.analytics.ElementStat;

class HistoryViewHolder extends RichTextViewHolder<ViewedVideoBean> {
    final VideoHistoryFragment historyFragment;

    HistoryViewHolder(VideoHistoryFragment fragment, View itemView, int widthDp, float ratio) {
        super(itemView, widthDp, ratio);
        historyFragment = fragment;
    }

    @Override
    public void bindData(ViewedVideoBean item) {
        logoImage.setImageUrl(item.xpostUrl);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameView.setText(item.mediaName);
        progressBar.setVisibility(View.VISIBLE);
        // percent is treated as a fraction of the bar: 0.4 with a max of 100 shows 40, and the int
        // cast truncates any remainder.
        progressBar.setProgress((int) (item.percent * progressBar.getMax()));
        if (item.isFree) {
            vipLogoView.setVisibility(View.GONE);
        } else {
            vipLogoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttached() {
        int pos = getAdapterPosition();
        ViewedVideoBean bean = historyFragment.adapter.getItemSafely(pos);
        // If the lookup yields no bean for this position, nothing is reported.
        if (bean == null) return;
        ElementStat.reportElement(historyFragment.getEntryType(), historyFragment.getSourceType(), pos,
                historyFragment.getEmptyModule(), "", "", bean.mediaId, bean.mediaName, "album");
    }
}
