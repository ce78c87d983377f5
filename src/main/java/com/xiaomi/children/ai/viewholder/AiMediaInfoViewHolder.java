/*
 * Binds a video to a rounded poster card. When the holder is created, it pads the content frame by
 * 2 dp and sets the poster's corner radius and width ratio from this class's overrides. It also
 * installs a placeholder built from a background color, an icon and a zone size. bindData then
 * shows or hides the title shadow, loads the 1080p poster, toggles iv_vip_logo by whether the
 * video is free and colors the selected card.
 */
package com.xiaomi.children.ai.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.library.thread.ScreenAdapter;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.view.imageView.NetRadioImageView;
import com.xiaomi.businesslib.view.roundwidget.RoundConstraintLayout;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.businesslib.view.viewholder.RatioLayoutViewHolder;
import com.xiaomi.children.R;


public class AiMediaInfoViewHolder<D extends VideosBean> extends RatioLayoutViewHolder<VideosBean> {

    private String TAG = "MediaInfoViewHolder";
    private final float ratio;

    public AiMediaInfoViewHolder(View itemView) {
        super(itemView);
        ratio = 1.88f;
    }

    NetRadioImageView posterImage;

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        RoundConstraintLayout roundConstraintLayout = (RoundConstraintLayout) getView(R.id.cl_content);
        int padding = ScreenAdapter.dpToPx(2f);
        roundConstraintLayout.setPadding(padding, padding, padding, padding);
        posterImage = (NetRadioImageView) getView(R.id.net_image_logo);
        posterImage.setRadius(getCornerRadius());
        posterImage.setRatio(getWidthRatio());
        // The placeholder is built from the background color, the placeholder icon and a 43 by 50
        // dp zone size.
        Drawable placeholder = context.getDrawable(R.drawable.ic_trans_placeholde);
        int zoneWidth = ScreenAdapter.dpToPx(43.0f);
        int zoneHeight = ScreenAdapter.dpToPx(50);
        int bgColor = context.getResources().getColor(R.color.color_E3F2FF);
        CardViewHolder.PlaceholderDrawable placeholderDrawable =
                new CardViewHolder.PlaceholderDrawable(bgColor, placeholder, zoneWidth, zoneHeight);
        posterImage.setPlaceholderDrawable(placeholderDrawable);
    }

    @Override
    protected int getContentHeight() {
        return ScreenAdapter.dpToPx(125f);
    }

    @Override
    protected float getCornerRadius() {
        return ScreenAdapter.dpToPx(6f);
    }

    @Override
    public void bindData(VideosBean info) {
        // Only a non-empty title is written to tv_name, and only then is the shadow behind it
        // shown.
        if (TextUtils.isEmpty(info.getVideoTitle(false))) {
            getView(R.id.view_shadow).setVisibility(View.GONE);
        } else {
            setText(R.id.tv_name, info.getVideoTitle(false));
            getView(R.id.view_shadow).setVisibility(View.VISIBLE);
        }
        posterImage.setImageUrl(info.poster_link_1080p);
        // INVISIBLE rather than GONE keeps the mark's space in the layout for free videos.
        getView(R.id.iv_vip_logo).setVisibility(info.isFree() ? View.INVISIBLE : View.VISIBLE);
        // Selected cards get a colored content background and others a transparent one. Both
        // branches set it because holders are reused across items.
        if (info.isSelected) {
            getView(R.id.cl_content).setBackgroundColor(context.getResources().getColor(R.color.color_FF9B16));
        } else {
            getView(R.id.cl_content).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected float getWidthRatio() {
        return 1.88f;
    }
}
