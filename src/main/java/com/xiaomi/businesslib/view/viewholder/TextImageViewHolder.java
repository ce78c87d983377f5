/*
 * Binds an ItemBean into the checkable image tile: title, image and the VIP label for items that
 * are not free. When click or long-click callbacks were given, it attaches them. Three of the four
 * constructors pass a width of 0 dp, so the base holder computes width and height as 0.
 */
package com.xiaomi.businesslib.view.viewholder;

import android.view.View;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewBinder;

public class TextImageViewHolder<T extends ItemBean> extends CheckableTextImageHolder<T> {
    /**
     * 点击回调
     */
    private ViewBinder clickListener;
    /**
     * 长点击回调
     */
    private ViewBinder longClickListener;

    public TextImageViewHolder(View itemView, float ratio, int widthDp) {
        super(itemView, ratio, widthDp);
    }

    public TextImageViewHolder(View itemView, float ratio) {
        this(itemView, ratio, 0);
    }

    /**
     * @param clickListener     点击回调
     * @param longClickListener 长点击回调
     */
    public TextImageViewHolder(View itemView, float ratio,
                               ViewBinder<ItemBean> clickListener, ViewBinder<ItemBean> longClickListener) {
        this(itemView, ratio, 0);
        // Listeners passed here stay fixed for the holder's lifetime and are reused by every bind.
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public TextImageViewHolder(View itemView, float ratio,
                               ViewBinder<ItemBean> clickListener,
                               ViewBinder<ItemBean> longClickListener,
                               ItemBinder demandTimesBinder) {
        super(itemView, ratio, 0, demandTimesBinder);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public void bindData(T data) {
        imageView.setText(data.title);
        imageView.setImageUrl(data.getImageUrl());
        imageView.setLabelShow(!data.isFree());

        // Each bind replaces the lambda, so a click always reports the data most recently bound.
        // With no callback given, no listener is set at all. The callback receives the image view,
        // not the item view.
        if (clickListener != null)
            imageView.setOnClickListener(v -> clickListener.bindView(v, data));
        if (longClickListener != null) {
            // The long click is consumed whenever a long-click callback was given.
            imageView.setOnLongClickListener(v -> {
                longClickListener.bindView(v, data);
                return true;
            });
        }
    }
}
