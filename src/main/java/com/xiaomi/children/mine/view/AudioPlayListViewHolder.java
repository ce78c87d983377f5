/*
 * Binds and reports one audio play-list row from a PlayListBean. Binding takes the poster from
 * mediaInfo and the chapter name and free flag from radioCiInfo. The exposure stat sent on attach
 * uses the bean's mi and the video name from mediaCiInfo.
 */
package com.xiaomi.children.mine.view;

import android.view.View;

import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.mine.bean.PlayListBean;
import com.xiaomi.commonlib.function.OptionalValue;

class AudioPlayListViewHolder extends RichTextViewHolder<PlayListBean> {
    final AudioPlayListFragment fragment;

    AudioPlayListViewHolder(AudioPlayListFragment audioPlayListFragment, View view, int height, float ratio) {
        super(view, height, ratio);
        this.fragment = audioPlayListFragment;
    }

    @Override
    public void onAttached() {
        int adapterPosition = getAdapterPosition();
        PlayListBean item = this.fragment.adapter.getItemSafely(adapterPosition);
        // A missing bean at the adapter position skips the report.
        if (item == null) {
            return;
        }
        String entryType = this.fragment.getEntryType();
        String sourceType = this.fragment.getSourceType();
        String emptyModule = this.fragment.getEmptyModule();
        ElementStat.reportElement(entryType, sourceType, adapterPosition, emptyModule, "", "", item.mi,
                OptionalValue.of(item).map(playListBean -> playListBean.mediaCiInfo).map(info -> info.videoName).orElse(""), "album");
    }

    @Override
    public void bindData(PlayListBean data) {
        // mediaInfo and radioCiInfo are read without null checks, so every bound bean must carry
        // both.
        PlayListBean.MediaInfoBean mediaInfoBean = data.mediaInfo;
        PlayListBean.RadioCiInfo radioCiInfo = data.radioCiInfo;
        String poster = mediaInfoBean.poster;
        // With a null poster the image is set from an empty url, so it does not keep the previous
        // picture.
        if (poster != null) {
            this.logoImage.setImageUrl(poster);
        } else {
            this.logoImage.setImageUrl("");
        }
        this.nameView.setText(radioCiInfo.chapterName);
        if (radioCiInfo.isFree()) {
            this.vipLogoView.setVisibility(View.GONE);
        } else {
            this.vipLogoView.setVisibility(View.VISIBLE);
        }
        // The label never shows for these rows but keeps its space, since INVISIBLE is used rather
        // than GONE.
        this.labelView.setVisibility(View.INVISIBLE);
    }
}
