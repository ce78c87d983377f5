/*
 * Binds the hot-word TextView of HotWordAdapter.ViewHolder and clears it again. The constructor
 * sets the field from source, and unbind nulls it.
 */
package com.xiaomi.children.search.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class HotWordAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HotWordAdapter.ViewHolder mTarget;

    @UiThread
    public HotWordAdapter$ViewHolder_ViewBinding(HotWordAdapter.ViewHolder target, View source) {
        this.mTarget = target;

        // Fails with an error naming mHotWordText if search_tv_hot_word is absent or is not a
        // TextView.
        target.mHotWordText = Utils.findRequiredViewAsType(source, R.id.search_tv_hot_word, "field 'mHotWordText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotWordAdapter.ViewHolder target = this.mTarget;
        // Unbinding a second time throws, because mTarget is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.mTarget = null;

        target.mHotWordText = null;
    }
}
