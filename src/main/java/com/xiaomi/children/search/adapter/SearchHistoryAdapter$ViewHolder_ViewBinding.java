/*
 * Binds the word TextView of SearchHistoryAdapter.ViewHolder and clears it again. The constructor
 * sets mTvWord from source, and unbind nulls it.
 */
package com.xiaomi.children.search.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class SearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchHistoryAdapter.ViewHolder mTarget;

    @UiThread
    public SearchHistoryAdapter$ViewHolder_ViewBinding(SearchHistoryAdapter.ViewHolder target, View source) {
        this.mTarget = target;

        // Fails with an error naming mTvWord if search_tv_history_text is absent or is not a
        // TextView.
        target.mTvWord = Utils.findRequiredViewAsType(source, R.id.search_tv_history_text, "field 'mTvWord'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHistoryAdapter.ViewHolder target = this.mTarget;
        // Unbinding twice throws, because the first call already set mTarget to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.mTarget = null;

        target.mTvWord = null;
    }
}
