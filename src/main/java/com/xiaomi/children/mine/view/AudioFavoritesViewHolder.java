/*
 * Fills and reports one audio favorites tile. onAttached looks up the bean at the holder's adapter
 * position in the fragment's adapter and sends an album exposure stat with the fragment's entry,
 * source and empty-module values. bindData sets the cover, name, VIP badge and chapter-count
 * label.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.analytics.ElementStat;

class AudioFavoritesViewHolder extends RichTextViewHolder<ViewedVideoBean> {
    final AudioFavoritesFragment fragment;

    AudioFavoritesViewHolder(AudioFavoritesFragment audioFavoritesFragment, View view, int height, float ratio) {
        super(view, height, ratio);
        this.fragment = audioFavoritesFragment;
    }

    @Override
    public void onAttached() {
        int adapterPosition = getAdapterPosition();
        ViewedVideoBean item = this.fragment.adapter.getItemSafely(adapterPosition);
        // No bean at that position means no exposure is reported.
        if (item == null) {
            return;
        }
        ElementStat.reportElement(this.fragment.getEntryType(), this.fragment.getSourceType(), adapterPosition, this.fragment.getEmptyModule(), "", "", item.mediaId, item.mediaName, "album");
    }

    @Override
    public void bindData(ViewedVideoBean data) {
        this.logoImage.setImageUrl(data.postUrl);
        this.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.nameView.setText(data.mediaName);
        // The VIP badge shows only for paid items.
        if (data.isFree) {
            this.vipLogoView.setVisibility(View.GONE);
        } else {
            this.vipLogoView.setVisibility(View.VISIBLE);
        }
        // A chapter count of 0 hides the label with INVISIBLE, which keeps its space; any other
        // count, e.g. 12, is formatted into the audio_label string.
        if (data.chapterCount != 0) {
            this.labelView.setVisibility(View.VISIBLE);
            this.labelView.setText(this.context.getString(R.string.audio_label, data.chapterCount));
            // Returning here keeps the label from being hidden again below.
            return;
        }
        this.labelView.setVisibility(View.INVISIBLE);
    }
}
