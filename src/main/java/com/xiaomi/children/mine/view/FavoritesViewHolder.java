/*
 * Binds a watched-video entry into a grid cell, showing its poster, title, watch progress bar and
 * a badge for paid videos, and reports an element exposure stat when the cell becomes visible.
 * Both the data lookup and the stat report go through the owning fragment, whose adapter and stat
 * codes this holder reads.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.stat.StatReporter;

class FavoritesViewHolder extends RichTextViewHolder<ViewedVideoBean> {

    final FavoritesFragment fragment;

    FavoritesViewHolder(FavoritesFragment fragment, View itemView, int textSize, float aspectRatio) {
        super(itemView, textSize, aspectRatio);
        this.fragment = fragment;
    }

    @Override
    public void onVisible() {
        int pos = getAdapterPosition();

        ViewedVideoBean item = fragment.adapter.getDataItem(pos);
        // Skips reporting when the adapter has no item at this position.
        if (item == null) {
            return;
        }

        StatReporter.reportElement(
                fragment.getSeqCode(), fragment.getIndexCode(), pos
                , fragment.getEmptySource(), "", "", item.mediaId, item.mediaName);
    }

    @Override
    public void bind(ViewedVideoBean item) {
        logoImage.setImageUrl(item.xpostUrl);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameView.setText(item.mediaName);
        this.progressBar.setVisibility(View.VISIBLE);
        // The watched fraction is scaled to the bar's maximum and truncated, so 0.37 with a
        // maximum of 100 gives 37.
        progressBar.setProgress((int) (item.moviePercent * progressBar.getMax()));
        if (item.isFree) {
            vipLogo.setVisibility(View.GONE);
        } else {
            vipLogo.setVisibility(View.VISIBLE);
        }
    }
}
