/*
 * Binds one AI-class history tile from a viewed-video bean, setting its cover image, name and VIP
 * badge.
 */
package com.xiaomi.children.mine.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.library.thread.Logger2;

class AIClassHistoryViewHolder extends RichTextViewHolder<ViewedVideoBean> {
    final AIClassHistoryFragment fragment;

    AIClassHistoryViewHolder(AIClassHistoryFragment aiClassHistoryFragment, View view, int height, float ratio) {
        super(view, height, ratio);
        this.fragment = aiClassHistoryFragment;
    }

    @Override
    public void bindData(ViewedVideoBean data) {
        Logger2.info("AIClassHistory", "bindData " + data);
        // The xpostUrl wins when set; TextUtils.isEmpty treats null and "" alike, so either one
        // falls back to postUrl.
        this.logoImage.setImageUrl(!TextUtils.isEmpty(data.xpostUrl) ? data.xpostUrl : data.postUrl);
        this.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.nameView.setText(data.mediaName);
        // The VIP badge shows only for paid items.
        if (data.isFree) {
            // GONE removes the badge from layout, so a recycled holder that showed it for a paid
            // item loses it on a free one.
            this.vipLogoView.setVisibility(View.GONE);
        } else {
            this.vipLogoView.setVisibility(View.VISIBLE);
        }
    }
}
