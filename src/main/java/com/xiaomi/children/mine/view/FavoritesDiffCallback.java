/*
 * Diff callback for the viewed-video lists shown by the favorites fragment. Both the identity
 * check and the content check use the bean's equals.
 */
package com.xiaomi.children.mine.view;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.xiaomi.businesslib.beans.ViewedVideoBean;

import java.util.List;

class FavoritesDiffCallback extends BaseQuickDiffCallback<ViewedVideoBean> {
    final VideoFavoritesFragment fragment;

    FavoritesDiffCallback(VideoFavoritesFragment fragment, List<ViewedVideoBean> params) {
        super(params);
        this.fragment = fragment;
    }

    @Override
    protected boolean areItemsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
        // Identity and content use the same test, so DiffUtil reports an edited bean as a removal
        // plus an insertion, not as a change.
        return oldItem.equals(newItem);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
        return oldItem.equals(newItem);
    }
}
