package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.analytics.ElementStat;

class AudioFavoritesViewHolder extends RichTextViewHolder<ViewedVideoBean> {
    final AudioFavoritesFragment fragment;

    AudioFavoritesViewHolder(AudioFavoritesFragment audioFavoritesFragment, View view, int whSpecIb, float widthPercentage) {
        super(view, whSpecIb, widthPercentage);
        this.fragment = audioFavoritesFragment;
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
        // The report uses the fragment's getEmptyModule id as its module.
        ElementStat.reportElement(this.fragment.getEntryType(), this.fragment.getSourceType(), adapterPosition, this.fragment.getEmptyModule(), "", "", itemSafely.mediaId, itemSafely.mediaName, "album");
    }

    @Override
    public void bindData(ViewedVideoBean data) {
        this.logoImage.setImageUrl(data.postUrl);
        this.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.nameView.setText(data.mediaName);
        // 8 is View.GONE and 0 is View.VISIBLE: the VIP badge shows only for paid items.
        if (data.isFree) {
            this.vipLogoView.setVisibility(8);
        } else {
            this.vipLogoView.setVisibility(0);
        }
        // Zero chapters hides the label with View.INVISIBLE (4), which keeps its space so rows
        // stay aligned.
        if (data.chapterCount != 0) {
            this.labelView.setVisibility(0);
            this.labelView.setText(this.context.getString(R.string.audio_label, Integer.valueOf(data.chapterCount)));
            return;
        }
        this.labelView.setVisibility(4);
    }
}
