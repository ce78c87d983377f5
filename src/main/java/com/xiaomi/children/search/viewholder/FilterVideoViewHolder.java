/*
 * Grid cell for filtered video items. It builds the image placeholder once, when the holder is
 * created, and then, for each bound item, sets the title, the VIP badge and the poster image.
 * Subclasses can call super.bindData and then adjust the fields it set.
 */
package com.xiaomi.children.search.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.R;

public class FilterVideoViewHolder extends RichTextViewHolder<ItemBean> {

    public FilterVideoViewHolder(View itemView, int vt, float widthRatio, float heightRatio) {
        super(itemView, vt, widthRatio, heightRatio);
    }

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        // The placeholder is a 43 by 50 dp icon drawn over a colour resource; it is built once per
        // holder, not on every bind.
        Drawable placeholderImage = context.getDrawable(R.drawable.ic_trans_placeholde);
        int width = ScreenUtils.dpToPx(43.0f);
        int height = ScreenUtils.dpToPx(50.0f);
        int placeholderBgColor = context.getResources().getColor(R.color.color_E3F2FF);
        logoImage.setPlaceholderDrawable(new CardViewHolder.PlaceholderDrawable(placeholderBgColor, placeholderImage, width, height));
    }

    @Override
    public void bindData(ItemBean bean) {
        nameView.setText(bean.title);

        vipLogoView.setImageResource(R.drawable.ic_vip_logo);
        // Both branches set visibility because a reused holder keeps the previous item's badge
        // state.
        if (bean.isFree()) {
            vipLogoView.setVisibility(View.GONE);
        } else {
            vipLogoView.setVisibility(View.VISIBLE);
        }

        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A missing images object or poster gives an empty URL rather than a null dereference.
        logoImage.setImageUrl(bean.images != null && bean.images.poster != null ? bean.images.poster.url : "");
    }
}
