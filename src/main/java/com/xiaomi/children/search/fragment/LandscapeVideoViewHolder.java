/*
 * Variant of the filter video cell that shows the landscape poster instead of the portrait one. It
 * keeps a reference to the owning fragment, which is set once in the constructor.
 */
package com.xiaomi.children.search.fragment;

import android.view.View;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.children.search.viewholder.FilterVideoViewHolder;

class LandscapeVideoViewHolder extends FilterVideoViewHolder {

  final FilterVideosFragment fragment;

  LandscapeVideoViewHolder(FilterVideosFragment fragment, View itemView, int vt, float widthRatio, float heightRatio) {
    super(itemView, vt, widthRatio, heightRatio);
    this.fragment = fragment;
  }

  @Override
  public void bindData(ItemBean videoItemBean) {
    super.bindData(videoItemBean);
    // This runs after super.bindData, so it overrides the poster URL the parent just set. If
    // images or landscape_poster is null, it falls back to an empty URL.
    logoImage.setImageUrl(videoItemBean.images != null && videoItemBean.images.landscape_poster != null ? videoItemBean.images.landscape_poster.url : "");
  }
}
