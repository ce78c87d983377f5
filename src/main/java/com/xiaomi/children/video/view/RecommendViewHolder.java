/*
 * Grid cell holder for VideoRecommendView that reports an album event, flagged false, each time a
 * cell is attached, reading the item from the view's shared adapter.
 */
package com.xiaomi.children.video.view;

import android.view.View;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.children.video.VideoTrackHelper;

class RecommendViewHolder extends TextImageViewHolder<ItemBean> {
    final VideoRecommendView recommendView;

    RecommendViewHolder(VideoRecommendView recommendView, View itemView, float ratio) {
        super(itemView, ratio);
        this.recommendView = recommendView;
    }

    @Override
    public void onAttached() {
        // The item is looked up in recommendView.adapter, so that adapter must be the one this
        // holder is bound to.
        int position = getAdapterPosition();
        ItemBean itemBean = (ItemBean) recommendView.adapter.getData().get(position);
        if (itemBean != null) {
            VideoTrackHelper.reportAlbumEvent("115.13.8.1.5299",
                    position, itemBean.getRealId(), itemBean.title, false);
        }
    }


}
