/*
 * Fills one video favorites tile from a viewed-video bean and reports an album exposure for it
 * when attached, looking the bean up by adapter position in the fragment's adapter.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.analytics.ElementStat;

class VideoFavoritesViewHolder extends RichTextViewHolder<ViewedVideoBean> {
    final VideoFavoritesFragment fragment;

    VideoFavoritesViewHolder(VideoFavoritesFragment videoFavoritesFragment, View view, int height, float ratio) {
        super(view, height, ratio);
        this.fragment = videoFavoritesFragment;
    }

    @Override
    public void onAttached() {
        int adapterPosition = getAdapterPosition();
        ViewedVideoBean item = this.fragment.adapter.getItemSafely(adapterPosition);
        // No exposure is sent when the lookup at that position gives null.
        if (item == null) {
            return;
        }
        ElementStat.reportElement(this.fragment.getEntryType(), this.fragment.getSourceType(), adapterPosition, this.fragment.getEmptyModule(), "", "", item.mediaId, item.mediaName, "album");
    }

    @Override
    public void bindData(ViewedVideoBean data) {
        // Only xpostUrl is used here, with no fallback to postUrl as the AI-class history tile
        // has.
        this.logoImage.setImageUrl(data.xpostUrl);
        this.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.nameView.setText(data.mediaName);
        // The VIP badge shows only for paid items.
        if (data.isFree) {
            // GONE frees the badge's space, and the two branches reset it for recycled holders.
            this.vipLogoView.setVisibility(View.GONE);
        } else {
            this.vipLogoView.setVisibility(View.VISIBLE);
        }
    }
}
