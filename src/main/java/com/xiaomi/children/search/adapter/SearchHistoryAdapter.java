/*
 * Shows one string per row as text in the recycler_item_search_history layout.
 */
package com.xiaomi.children.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.QuickAdapter;
import com.xiaomi.children.R;

public class SearchHistoryAdapter extends QuickAdapter<String, SearchHistoryAdapter.ViewHolder> {

    public SearchHistoryAdapter() {
        super(R.layout.recycler_item_search_history);
    }

    @Override
    protected void convert(ViewHolder holder, String data) {
        // Only the text changes on each bind, so a recycled holder shows the new word with no
        // leftover state.
        holder.mTvWord.setText(data);
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.search_tv_history_text)
        TextView mTvWord;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills mTvWord here, before convert uses it.
            ButterKnife.bind(this, itemView);
        }
    }
}
