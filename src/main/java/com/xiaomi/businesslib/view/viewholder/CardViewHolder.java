/*
 * Lays out a block's items as positioned child views of a CardView and reports which items scroll
 * into view. onViewHolderCreated must run first: it fetches the CardView and installs a factory
 * that inflates each child. bindData then positions the children from each item's ui_type.pos,
 * fills their image, title and labels, wires click handling, and tags each child with its
 * ItemBean. The container's visibility check reads those tags and stores the child's last
 * visibility in a second tag. When a child goes from hidden to visible it reports the item and its
 * bound position to the CardItemListener.
 */
package com.xiaomi.businesslib.view.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.animationview.AnimationManager;
import com.xiaomi.businesslib.view.card.CardItem;
import com.xiaomi.businesslib.view.card.CardBounds;
import com.xiaomi.businesslib.view.card.CardView;
import com.xiaomi.businesslib.view.card.CardViewContainer;
import com.xiaomi.businesslib.view.imageView.TextImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewBinder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.VisibilityChecker;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;

import java.util.List;

/**
 * 自定义布局实现卡片
 */
public class CardViewHolder<T extends BlockBean> extends AbsViewHolder<T> {
    private static final String TAG = "Cardviewholder";
    /**
     * Chosen once per holder: when true, audio items (media type 3) show a chapter-count label
     * instead of the default label.
     */
    private boolean audioLabelEnabled;
    /**
     * When true, AI items (media type 4) get the second image label in bindData.
     */
    private boolean aiLabelEnabled;
    /**
     * Receives each item that the visibility check reports as shown, together with the position
     * stored on it by bindData; may be null, in which case nothing is reported.
     */
    private CardItemListener itemListener;
    /**
     * 点击回调
     */
    private ViewBinder<ItemBean> clickListener;
    /**
     * 长点击回调
     */
    private ViewBinder<ItemBean> longClickListener;
    /**
     * Assigned in onViewHolderCreated, so both bindData and the visibility check depend on that
     * method having run.
     */
    private CardView cardView;

    /**
     * @param clickListener     点击回调
     * @param longClickListener 长点击回调
     * @param itemListener      卡片发生动作的回调
     * @param audioLabelEnabled 有声内容是否使用新标签
     * @param aiLabelEnabled    Ai内容是否使用新标签
     */
    public CardViewHolder(View itemView, ViewBinder<ItemBean> clickListener,
                          ViewBinder<ItemBean> longClickListener,
                          CardItemListener itemListener, ItemBinder demandTimesBinder,
                          boolean audioLabelEnabled, boolean aiLabelEnabled) {
        super(itemView, demandTimesBinder);
        this.audioLabelEnabled = audioLabelEnabled;
        this.aiLabelEnabled = aiLabelEnabled;

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.itemListener = itemListener;
        // The check is installed only when the item view is a CardViewContainer; with any other
        // root view no shown items are ever reported.
        if (itemView instanceof CardViewContainer) {
            ((CardViewContainer) itemView).setViewVisiblityChecker(force -> {
                // Only children the CardView currently counts as visible are examined, so children
                // beyond that count keep their old visibility tag.
                for (int i = 0; i < cardView.getVisibleChildCount(); i++) {
                    View child = cardView.getChildAt(i);
                    if (child != null && child.getVisibility() == View.VISIBLE) {

                        VisibilityChecker.CheckResult checkResult = VisibilityChecker.checkVisibility(child);

                        // The R.id.card_view tag holds the Boolean result of the previous check
                        // for this child. A missing tag counts as false, so a child's first
                        // visible check is reported.
                        Object tag = child.getTag(R.id.card_view);
                        boolean wasVisible = tag == null ? false : (boolean) tag;


                        boolean isVisible = checkResult.visible;

                        // Example: previous tag false and now visible means the tag becomes true
                        // and the item is reported. Previous tag true and now hidden means the tag
                        // becomes false with no report, so the child is reported again the next
                        // time it appears.
                        if (wasVisible != isVisible) {
                            child.setTag(R.id.card_view, isVisible);

                            // bindData stores the item under R.id.image, which is how the check
                            // finds which ItemBean a child shows.
                            ItemBean item = (ItemBean) child.getTag(R.id.image);

                            if (checkResult.visible) {
                                notifyItemShown(item);
                            }
                        }

                        // With force, every child that was already visible is reported here as
                        // well. A child that has just become visible was reported above.
                        if (force && checkResult.visible && wasVisible) {
                            notifyItemShown((ItemBean) child.getTag(R.id.image));
                        }
                    }
                }
            });
        }

    }

    /**
     * Builds one CardItem per item, with bounds copied from the item's ui_type.pos x, y, w and h,
     * in list order. Returns null when the block has no item list.
     */
    private CardItem[] toCardItems(BlockBean blockBean) {
        List<ItemBean> items = blockBean.items;
        if (items == null) return null;

        CardItem[] cardItems = new CardItem[items.size()];

        for (int i = 0; i < blockBean.items.size(); i++) {
            ItemBean itemBean = blockBean.items.get(i);
            cardItems[i] = new CardItem(new CardBounds(itemBean.ui_type.pos.x, itemBean.ui_type.pos.y
                    , itemBean.ui_type.pos.w, itemBean.ui_type.pos.h));
        }

        return cardItems;
    }

    /**
     * An item counts as empty when it is null, or when it has no images, no id and no target all
     * at once. Having any one of these makes it a real item.
     */
    private boolean isEmptyItem(ItemBean bean) {
        return bean == null || (bean.images == null && TextUtils.isEmpty(bean.id) && bean.target == null);
    }

    /**
     * Grows the view to 1.1 times its size on both axes over 300 ms, then shrinks it back over
     * another 300 ms. The navigation click hook is notified before the animation starts.
     */
    private void playScaleAnimation(View v) {
        AnimationManager.getInstance().onNavigationClick();
        AnimatorSet bigScaleSet = new AnimatorSet();
        bigScaleSet.setDuration(300);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.1f);
        bigScaleSet.play(scaleX1).with(scaleY1);

        AnimatorSet smallScaleSet = new AnimatorSet();
        smallScaleSet.setDuration(300);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1f);
        smallScaleSet.play(scaleY2).with(scaleX2);

        // The shrink animation is started from the grow animation's end callback, so the two run
        // one after the other instead of together.
        bigScaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                smallScaleSet.start();
            }
        });
        bigScaleSet.start();
    }

    /**
     * Reports the item with the position bindData stored on it; with no listener set, nothing
     * happens.
     */
    private void notifyItemShown(ItemBean itemBean) {
        if (itemListener != null) itemListener.onItemAction(itemBean, itemBean.position);
    }

    @Override
    public void onViewHolderCreated() {
        // Every later use of cardView goes through this assignment.
        cardView = (CardView) getView(R.id.card_view);

        // These placeholder values are computed once and captured by the factory, so every child
        // shares the same inner Drawable instance. That works because PlaceholderDrawable.draw
        // resets its bounds before every draw.
        Drawable defaultDrawable = context.getDrawable(R.drawable.ic_trans_placeholde);
        int defaultDrawableWidth = ScreenUtils.dpToPx(43f);
        int defaultDrawableHeight = ScreenUtils.dpToPx(50f);
        int bgColor = context.getResources().getColor(R.color.color_E3F2FF);
        // The factory builds only view type 1, returning null for any other type. Each child is a
        // freshly inflated FrameLayout whose TextImageView gets the label, text, mask,
        // corner-radius and placeholder setup.
        cardView.setItemFactory(viewType -> {
            if (viewType != 1) return null;
            FrameLayout parent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_one_text_image_view_2, null);
            TextImageView imageView = parent.findViewById(R.id.image);
            imageView.setLabel(R.drawable.ic_vip_logo, R.dimen.dpx_26, R.dimen.dpx_16, R.dimen.dpx_4, R.dimen.dpx_4)
                    .setTextSize(R.dimen.font_13)
                    .setMaskBackground(R.drawable.bg_text_image, R.dimen.dpx_30)
                    .setTextColor(R.color.color_FFFFFF)
                    .setTextSize(R.dimen.font_13);
            imageView.setRadius(ScreenUtils.dpToPx(6f));
            imageView.setPlaceholderDrawable(new PlaceholderDrawable(bgColor, defaultDrawable, defaultDrawableWidth, defaultDrawableHeight));
            return parent;
        });
    }

    @Override
    public void onAttached() {
        Logger2.debug("Cardviewholder", "onViewAttachedToWindow po:" + getAdapterPosition());
    }

    @Override
    public void bindData(T t) {
        // With a null item list the previous layout, listeners and tags stay as they were.
        if (t.items == null) return;

        cardView.setItems(t.ui_type.ratio, t.ui_type.rows, toCardItems(t));

        // Children are paired with items by index, so this relies on the visible child count not
        // exceeding items.size(); otherwise items.get(i) throws.
        for (int i = 0; i < cardView.getVisibleChildCount(); i++) {
            View child = cardView.getChildAt(i);

            ItemBean itemBean = t.items.get(i);
            // The index is written onto the item so that notifyItemShown can report it as the
            // position.
            itemBean.position = i;
            if (child instanceof ViewGroup) {
                TextImageView text = (TextImageView) ((ViewGroup) child).findViewById(R.id.image);
                text.setImageUrl(itemBean.getImageUrl());
                text.setText(itemBean.title);
                text.setLabelShow(!itemBean.isFree());

                TextView labelView = (TextView) ((ViewGroup) child).findViewById(R.id.tv_label);
                //显示章节数
                if (itemBean.getMediaType() == 3 && audioLabelEnabled) {
                    text.setLabel2Show(false);
                    if (itemBean.getChapterCount() == 0) {
                        labelView.setVisibility(View.INVISIBLE);
                    } else {
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText(context.getString(R.string.audio_label, itemBean.getChapterCount()));
                    }
                } else if (itemBean.getMediaType() == 4 && aiLabelEnabled) {
                    labelView.setVisibility(View.INVISIBLE);
                    text.setLabel2Show(true);

                    text.setLabel2(R.drawable.ic_ai_lable, R.dimen.dpx_44, R.dimen.dpx_17, R.dimen.dpx_0, R.dimen.dpx_0)
                            .setLabel2Radius(R.dimen.dpx_5, R.dimen.dpx_0, R.dimen.dpx_5, R.dimen.dpx_0);
                } else {
                    text.setLabel2Show(false);
                    labelView.setVisibility(View.INVISIBLE);
                }

                // Listeners are set for real items and cleared for empty ones, so a recycled child
                // bound to an empty item drops the listeners from its previous item.
                if (!isEmptyItem(itemBean)) {
                    // Clicks on navigation blocks only play the scale animation, and not within
                    // ClickThrottle's fast-click window; clickListener is never called for them.
                    if (t.isNavigation()) {
                        child.setOnClickListener(v -> {
                            if (!ClickThrottle.isFastClick()) {
                                playScaleAnimation(child);
                            }
                        });
                    } else {
                        child.setOnClickListener(v -> {
                            if (clickListener != null) clickListener.bindView(child, itemBean);
                        });
                    }
                    // The long click is always consumed, even when longClickListener is null.
                    child.setOnLongClickListener(v -> {
                        if (longClickListener != null)
                            longClickListener.bindView(child, itemBean);
                        return true;
                    });
                } else {
                    child.setOnClickListener(null);
                    child.setOnLongClickListener(null);
                }
            }

            // The item is tagged on every child, ViewGroup or not, so the visibility check can
            // find it.
            child.setTag(R.id.image, itemBean);
        }
    }

    /**
     * Called once for each item the visibility check reports as shown, with the index that item
     * had in the block.
     */
    public interface CardItemListener {
        /**
         * 卡片对应的item行为
         */
        void onItemAction(ItemBean itemBean, int position);
    }

    /**
     * Fills its bounds with a solid color and draws a smaller placeholder image over it at the
     * given pixel size. The image is scaled down only when it is wider than the bounds.
     */
    public static class PlaceholderDrawable extends Drawable {
        private Paint paint = new Paint();
        private Drawable placeholder;
        private int width;
        private int height;
        private float ratio;

        public PlaceholderDrawable(@ColorInt int color, Drawable placeholder, int width, int height) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            this.placeholder = placeholder;
            this.width = width;
            this.height = height;
            // Width-to-height ratio, used to keep the image's proportions when it has to be
            // narrowed.
            this.ratio = (float) width / (float) height;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            canvas.drawRect(bounds, paint);

            Rect temp = new Rect();


            // Example: width 129, height 150 (ratio 0.86), bounds 100 wide and 200 tall. Then h =
            // 100 / 0.86 = 116, top = 100 - 58 = 42, bottom = 158, and left and right are inset 3
            // px from the bounds.
            if (width > bounds.width()) {
                // 边距为3
                temp.left = bounds.left + 3;
                temp.right = bounds.right - 3;
                int h = (int) (bounds.width() / ratio);
                temp.top = (bounds.height() / 2 - h / 2);
                temp.bottom = (bounds.height() / 2 + h / 2);
            } else {
                temp.left = (bounds.width() / 2 - width / 2);
                temp.right = (bounds.width() / 2 + width / 2);
                temp.top = (bounds.height() / 2 - height / 2);
                temp.bottom = (bounds.height() / 2 + height / 2);
            }
            placeholder.setBounds(temp);
            placeholder.draw(canvas);
        }

        /**
         * Alpha and color filters are ignored; drawing always uses the paint color and placeholder
         * as given.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        @SuppressLint("WrongConstant")
        public int getOpacity() {
            // Reports unknown opacity, since the result depends on the fill color and the inner
            // drawable.
            return PixelFormat.UNKNOWN;
        }
    }
}
