/*
 * Search result card built on a ratio layout holder. It fixes the content height at 115 dp and the
 * corner radius at 6 dp, and returns 1.88 as its width ratio. bindData looks each child view up by
 * id on every bind, then sets the title, the VIP badge, the placeholder and the poster URL.
 */
package com.xiaomi.children.search.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.view.imageView.NetRadioImageView;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.businesslib.view.viewholder.RatioLayoutViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.search.bean.ResultInfo;

public class SearchResultViewHolder extends RatioLayoutViewHolder<ResultInfo> {

    public SearchResultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getContentHeight() {
        // Converted from dp to pixels, so the actual height varies with screen density.
        return ScreenUtils.dpToPx(115f);
    }

    @Override
    protected float getCornerRadius() {
        return ScreenUtils.dpToPx(6f);
    }

    @Override
    public void bindData(ResultInfo bean) {
        setText(R.id.tv_name, bean.getTitle());

        ImageView vipTagView = (ImageView) getView(R.id.iv_vip_logo);
        // The badge drawable is only assigned for paid items; free items only hide the view.
        if (bean.isFree()) {
            vipTagView.setVisibility(View.GONE);
        } else {
            vipTagView.setVisibility(View.VISIBLE);
            vipTagView.setImageDrawable(context.getDrawable(R.drawable.ic_vip_logo));
        }

        // Unlike FilterVideoViewHolder, the placeholder drawable here is rebuilt on every bind.
        Drawable placeholderImage = context.getDrawable(R.drawable.ic_trans_placeholde);
        int width = ScreenUtils.dpToPx(43.0f);
        int height = ScreenUtils.dpToPx(50.0f);
        int placeholderBgColor = context.getResources().getColor(R.color.color_E3F2FF);

        NetRadioImageView logoImage = (NetRadioImageView) getView(R.id.net_image_logo);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoImage.setPlaceholderDrawable(new CardViewHolder.PlaceholderDrawable(placeholderBgColor, placeholderImage, width, height));
        // The URL comes straight from ResultInfo with no null check in this method.
        logoImage.setImageUrl(bean.getPosterUrl());
    }

    @Override
    protected float getWidthRatio() {
        return 1.88f;
    }
}
