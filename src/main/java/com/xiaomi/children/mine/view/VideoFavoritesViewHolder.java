package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.analytics.ElementStat;

class VideoFavoritesViewHolder extends RichTextViewHolder<ViewedVideoBean> {
    final VideoFavoritesFragment fragment;

    VideoFavoritesViewHolder(VideoFavoritesFragment videoFavoritesFragment, View view, int whSpecIb, float widthPercentage) {
        super(view, whSpecIb, widthPercentage);
        this.fragment = videoFavoritesFragment;
    }

    @Override
    public void onAttached() {
        // getAdapterPosition is -1 when the holder is not bound. No event is reported when no item
        // is at the position.
        int adapterPosition = getAdapterPosition();
        ViewedVideoBean itemSafely = this.fragment.adapter.getItemSafely(adapterPosition);
        if (itemSafely == null) {
            return;
        }
        ElementStat.reportElement(this.fragment.getEntryType(), this.fragment.getSourceType(), adapterPosition, this.fragment.getEmptyModule(), "", "", itemSafely.mediaId, itemSafely.mediaName, "album");
    }

    @Override
    public void bindData(ViewedVideoBean data) {
        // Uses xpostUrl only, with no fallback to postUrl.
        this.logoImage.setImageUrl(data.xpostUrl);
        this.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.nameView.setText(data.mediaName);
        // 8 is View.GONE and 0 is View.VISIBLE: the VIP badge shows only for paid items.
        if (data.isFree) {
            this.vipLogoView.setVisibility(8);
        } else {
            this.vipLogoView.setVisibility(0);
        }
    }
}
