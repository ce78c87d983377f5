/*
 * Binds a play-list bean into a rich-text card for the play-list fragment, showing its poster,
 * name and a VIP badge derived from the fee. When the card is attached, it looks the bean up again
 * through the fragment's adapter by adapter position and reports an exposure with the fragment's
 * entry, source and module values.
 */
package com.xiaomi.children.mine.view;

import android.view.View;

import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.mine.bean.PlayListBean;
import com.xiaomi.commonlib.function.OptionalValue;

class PlayListViewHolder extends RichTextViewHolder<PlayListBean> {
    final VideoPlayListFragment playListFragment;

    PlayListViewHolder(VideoPlayListFragment fragment, View itemView, int width, float ratio) {
        super(itemView, width, ratio);
        playListFragment = fragment;
    }

    @Override
    public void bindData(PlayListBean item) {
        // mediaCiInfo is read without a check, so binding expects every bean to carry it.
        PlayListBean.MediaCiInfo mediaCiInfo = item.mediaCiInfo;
        // The poster is optional. Without posterUrl, the image is cleared during this bind.
        if (mediaCiInfo.posterUrl != null)
            logoImage.setImageUrl(mediaCiInfo.posterUrl.url);
        else
            logoImage.setImageUrl(null);
        nameView.setText(mediaCiInfo.videoName);
        // Only a fee of exactly 0 hides the VIP badge; any other value shows it.
        if (mediaCiInfo.fee == 0) {
            vipLogoView.setVisibility(View.GONE);
        } else {
            vipLogoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttached() {
        int pos = getAdapterPosition();
        PlayListBean bean = playListFragment.adapter.getItemSafely(pos);
        if (bean == null) return;
        // The id comes straight from bean.mi. The name goes through OptionalValue, so a missing
        // mediaCiInfo or videoName is reported as an empty string.
        ElementStat.reportElement(playListFragment.getEntryType(), playListFragment.getSourceType(), pos,
                playListFragment.getEmptyModule(), "", "",
                bean.mi, OptionalValue.of(bean).map(item -> item.mediaCiInfo).map(info -> info.videoName).orElse(""), "album");
    }
}
