/*
 * Binds the label TextView of SearchFilterTagAdapter.ViewHolder and clears it again. The
 * constructor sets mTvTag from source, and unbind nulls it.
 */
package com.xiaomi.children.search.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class SearchFilterTagAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchFilterTagAdapter.ViewHolder mTarget;

    @UiThread
    public SearchFilterTagAdapter$ViewHolder_ViewBinding(SearchFilterTagAdapter.ViewHolder target, View source) {
        this.mTarget = target;

        // Fails with an error naming mTvTag if search_tv_tag_text is absent or is not a TextView.
        target.mTvTag = Utils.findRequiredViewAsType(source, R.id.search_tv_tag_text, "field 'mTvTag'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFilterTagAdapter.ViewHolder target = this.mTarget;
        // Unbinding twice throws, because the first call already set mTarget to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.mTarget = null;

        target.mTvTag = null;
    }
}
