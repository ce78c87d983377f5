/*
 * Binds the tag-row RecyclerView of AllTagAdapter.ViewHolder from its item view and releases it
 * again. The constructor fills the field, and unbind clears it once.
 */
package com.xiaomi.children.search.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class AllTagAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AllTagAdapter.ViewHolder mTarget;

    @UiThread
    public AllTagAdapter$ViewHolder_ViewBinding(AllTagAdapter.ViewHolder target, View source) {
        this.mTarget = target;

        // Looks up search_rv_tag in source and casts it to RecyclerView. The quoted field name
        // labels the error if the view is missing or of another type.
        target.mTags = Utils.findRequiredViewAsType(source, R.id.search_rv_tag, "field 'mTags'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllTagAdapter.ViewHolder target = this.mTarget;
        // A second unbind throws, because the first call already nulled mTarget.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.mTarget = null;

        target.mTags = null;
    }
}
