/*
 * Supplies the size values for RatioLayoutViewHolder and looks up the logo, shadow, name, VIP,
 * progress and label views for subclasses to fill. The height is converted from dp to pixels at
 * construction. The corner radius stays 6 dp unless the four-argument constructor sets another
 * value in dp.
 */
package com.xiaomi.businesslib.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.imageView.NetRadioImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.lanmera.baseutil.ScreenUtils;

/**
 * 图片右下角显示讲数
 * 图片上显示标签
 */
public abstract class RichTextViewHolder<D extends MultiItemData>
        extends RatioLayoutViewHolder<D> {
    private int height;
    private float ratio;
    /**
     * The initializer runs before either constructor body, so the three-argument constructor keeps
     * this 6 dp default.
     */
    private float cornerRadius = ScreenUtils.dpToPx(6f);

    protected TextView labelView;
    protected TextView nameView;
    protected ImageView vipLogoView;
    protected ProgressBar progressBar;
    protected NetRadioImageView logoImage;
    protected View shadowView;

    public RichTextViewHolder(View itemView, int height, float ratio, float cornerRadius) {
        super(itemView);
        this.height = ScreenUtils.dpToPx(height);
        this.ratio = ratio;
        this.cornerRadius = ScreenUtils.dpToPx(cornerRadius);
    }

    @Override
    public void onViewHolderCreated() {
        // The parent sizes and rounds the content layout first, so the views found after it sit
        // inside an already-sized container.
        super.onViewHolderCreated();
        logoImage = (NetRadioImageView) getView(R.id.net_image_logo);
        shadowView = getView(R.id.view_shadow);
        nameView = (TextView) getView(R.id.tv_name);
        vipLogoView = (ImageView) getView(R.id.iv_vip_logo);
        progressBar = (ProgressBar) getView(R.id.pbPercnet);
        labelView = (TextView) getView(R.id.tv_label);
        // The label starts INVISIBLE, keeping its space. This line requires tv_label to exist,
        // unlike the other lookups, which are not used here.
        labelView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected float getWidthRatio() {
        return ratio;
    }

    @Override
    protected int getContentHeight() {
        return this.height;
    }

    @Override
    protected float getCornerRadius() {
        return this.cornerRadius;
    }

    public RichTextViewHolder(View itemView, int height, float ratio) {
        super(itemView);
        this.height = ScreenUtils.dpToPx(height);
        this.ratio = ratio;
    }
}
