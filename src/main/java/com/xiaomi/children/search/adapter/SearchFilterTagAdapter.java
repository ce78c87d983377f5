/*
 * Renders one filter tag per item, showing its label and styling it by the tag's isSelected flag.
 * Selection is changed by whoever owns the data, such as AllTagAdapter's click listener, which
 * then refreshes this adapter.
 */
package com.xiaomi.children.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.businesslib.beans.VideoFilterTag.Tag;
import com.xiaomi.businesslib.view.refresh.adapter.QuickAdapter;
import com.xiaomi.children.R;

public class SearchFilterTagAdapter extends QuickAdapter<Tag, SearchFilterTagAdapter.ViewHolder> {
    public SearchFilterTagAdapter() {
        super(R.layout.recycler_item_search_filter_tag);
    }

    @Override
    protected void convert(ViewHolder holder, Tag data) {
        holder.mTvTag.setText(data.label);
        // Both branches set the background and the text colour because holders are recycled.
        // Without the else branch, a reused view would keep the selected look.
        if (data.isSelected) {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_search_filter_tag));
            holder.mTvTag.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
        } else {
            holder.itemView.setBackground(null);
            holder.mTvTag.setTextColor(mContext.getResources().getColor(R.color.color_99BE5500));
        }
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.search_tv_tag_text)
        TextView mTvTag;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills mTvTag before convert reads it.
            ButterKnife.bind(this, itemView);
        }
    }
}
