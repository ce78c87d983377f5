/*
 * Shows one plain string per row as text in the recycler_item_hot_word layout.
 */
package com.xiaomi.children.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.QuickAdapter;
import com.xiaomi.children.R;

public class HotWordAdapter extends QuickAdapter<String, HotWordAdapter.ViewHolder> {
    public HotWordAdapter() {
        super(R.layout.recycler_item_hot_word);
    }

    @Override
    protected void convert(ViewHolder holder, String data) {
        // The row holds no other state, so rebinding a recycled holder simply overwrites the text.
        holder.mHotWordText.setText(data);
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.search_tv_hot_word)
        TextView mHotWordText;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills mHotWordText here, before convert can use it.
            ButterKnife.bind(this, itemView);
        }
    }
}
