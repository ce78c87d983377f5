/*
 * Base holder for an image tile with text, an optional check mark and an optional mask overlay.
 * The constructors convert the width from dp to pixels and derive height as ratio times width.
 * onViewHolderCreated uses both values to set the image ratio and size the mask. The show and hide
 * methods do nothing when the layout lacks the check or mask view.
 */
package com.xiaomi.businesslib.view.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.imageView.TextImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;

public abstract class CheckableTextImageHolder<T extends MultiItemData>
        extends AbsViewHolder<T> {
    private int width;
    private int height;
    private float ratio;
    protected TextImageView imageView;
    protected TextView labelView;
    protected ImageView checkView;
    protected View maskView;

    public CheckableTextImageHolder(View itemView,float ratio, int widthDp) {
        super(itemView);
        this.ratio = ratio;
        this.width = ScreenUtils.dpToPx(widthDp);
        // Example: ratio 1.5 and a 200 px width give height 300; a widthDp of 0 gives 0 for both.
        this.height = (int) (this.ratio * width);
    }

    @Override
    public void onViewHolderCreated() {
        Drawable defaultDrawable = context.getDrawable(R.drawable.ic_trans_placeholde);
        int defaultDrawableWidth = ScreenUtils.dpToPx(43f);
        int defaultDrawableHeight = ScreenUtils.dpToPx(50f);
        int bgColor = context.getResources().getColor(R.color.color_E3F2FF);

        imageView = (TextImageView) getView(R.id.image);
        // Reuses the card placeholder: a solid background with a 43x50 dp image drawn over it.
        imageView.setPlaceholderDrawable(new CardViewHolder.PlaceholderDrawable(bgColor, defaultDrawable, defaultDrawableWidth, defaultDrawableHeight));
        imageView.setRatioWithHeight(this.ratio,width);
        checkView = (ImageView) getView(R.id.ivCheck);
        maskView = getView(R.id.viewMask);
        // The mask's layout width is set to the computed height and its layout height to the
        // width. With ratio 1.5 and width 200 the mask becomes 300 wide and 200 tall.
        if (maskView != null) {
            ViewGroup.LayoutParams lp = maskView.getLayoutParams();
            lp.width = this.height;
            lp.height = this.width;
            maskView.setLayoutParams(lp);
        }

        labelView = (TextView) getView(R.id.tv_label);
        // The label starts INVISIBLE, keeping its space; subclasses decide when to show it.
        if (labelView != null) {
            labelView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideCheck() {
        if (checkView != null) {
            checkView.setVisibility(View.GONE);
        }
    }

    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    public void showCheck() {
        if (checkView != null) {
            checkView.setVisibility(View.VISIBLE);
        }
    }

    public void showMask() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same size computation as the three-argument constructor, but also passes the demand-times
     * binder to the base holder.
     */
    public CheckableTextImageHolder(View itemView, float ratio, int widthDp, ItemBinder demandTimesBinder) {
        super(itemView, demandTimesBinder);
        this.ratio = ratio;
        this.width = ScreenUtils.dpToPx(widthDp);
        this.height = (int) (this.ratio * width);
    }
}
