/*
 * Goal video cell: it binds an item through the base holder, then replaces the image with the
 * item's landscape poster URL, or an empty string when the images or the landscape poster are
 * missing.
 */
package com.xiaomi.children.search.fragment;

import android.view.View;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.children.search.viewholder.FilterVideoViewHolder;

class GoalVideoViewHolder extends FilterVideoViewHolder {
    final GoalVideoFragment fragment;

    GoalVideoViewHolder(GoalVideoFragment fragment, View itemView, int imageHeight, float ratio, float roundRadius) {
        super(itemView, imageHeight, ratio, roundRadius);
        this.fragment = fragment;
    }

    @Override
    public void bind(ItemBean itemBean) {
        super.bind(itemBean);
        imageView.setImageUrl(itemBean.images != null && itemBean.images.landscape_poster != null ? itemBean.images.landscape_poster.url : "");
    }
}
