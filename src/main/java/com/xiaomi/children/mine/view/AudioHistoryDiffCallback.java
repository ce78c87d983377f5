/*
 * Compares viewed-video beans for the audio history list's diffing, using equals both to match
 * items and to compare their contents.
 */
package com.xiaomi.children.mine.view;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.xiaomi.businesslib.beans.ViewedVideoBean;

import java.util.List;

class AudioHistoryDiffCallback extends BaseQuickDiffCallback<ViewedVideoBean> {
    final AudioHistoryFragment fragment;

    AudioHistoryDiffCallback(AudioHistoryFragment audioHistoryFragment, List dataSource) {
        super(dataSource);
        this.fragment = audioHistoryFragment;
    }

    @Override
    protected boolean areItemsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
        // Identity and content share one equals, so any changed field makes the diff treat the row
        // as removed and reinserted rather than updated in place.
        return oldItem.equals(newItem);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
        return oldItem.equals(newItem);
    }
}
