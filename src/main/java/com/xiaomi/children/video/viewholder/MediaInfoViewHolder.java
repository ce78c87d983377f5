/*
 * Binds one video entry into a fixed-height card with a poster, a title over a shadow, a VIP badge
 * and a selection highlight. onViewHolderCreated looks up and configures the views once. bindData
 * then only changes their content, so it needs logoImage to have been set by onViewHolderCreated
 * first.
 */
package com.xiaomi.children.video.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.view.imageView.NetRadioImageView;
import com.xiaomi.businesslib.view.roundwidget.RoundConstraintLayout;
import com.xiaomi.businesslib.view.viewholder.RatioLayoutViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.ScreenAdapter;

public class MediaInfoViewHolder<D extends VideosBean> extends RatioLayoutViewHolder<VideosBean> {

    private String tag = "MediaInfoViewHolder";

    /**
     * Width ratio shared by the poster view and getWidthRatio, so the image and the base class
     * layout use the same proportion.
     */
    private final float ratio = 1.88f;

    NetRadioImageView logoImage;

    public MediaInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        RoundConstraintLayout root = getView(R.id.cl_content);
        // The 2dp padding leaves a band around the children where the background colour set in
        // bindData shows through as the selection frame.
        int padding = ScreenAdapter.dpToPx(2);
        root.setPadding(padding, padding, padding, padding);
        logoImage = getView(R.id.net_image_logo);
        logoImage.setPlaceholder(R.drawable.ic_place_holder);
        logoImage.setRadius(getCornerRadius());
        logoImage.setRatio(getWidthRatio());
    }

    @Override
    protected int getContentHeight() {
        return ScreenAdapter.dpToPx(83f);
    }

    @Override
    protected float getCornerRadius() {
        return ScreenAdapter.dpToPx(6f);
    }

    @Override
    public void bindData(VideosBean bean) {
        // When the title is null or empty, tv_name is cleared and the shadow is hidden.
        boolean isEmpty = TextUtils.isEmpty(bean.getVideoTitle(false));
        if (isEmpty) {
            setText(R.id.tv_name, "");
            getView(R.id.view_shadow).setVisibility(View.GONE);
        } else {
            setText(R.id.tv_name, bean.getVideoTitle(false));
            getView(R.id.view_shadow).setVisibility(View.VISIBLE);
        }

        // Poster always comes from the 1080p link; the placeholder set at creation is what shows
        // until it loads.
        logoImage.setImageUrl(bean.poster_link_1080p);
        // 是否vip内容
        getView(R.id.iv_vip_logo).setVisibility(bean.isFree() ? View.INVISIBLE : View.VISIBLE);
        // 是否选中
        if (bean.isSelected) {
            getView(R.id.cl_content).setBackgroundColor(context.getResources().getColor(R.color.color_FF6767));
        } else {
            getView(R.id.cl_content).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected float getWidthRatio() {
        return ratio;
    }
}
