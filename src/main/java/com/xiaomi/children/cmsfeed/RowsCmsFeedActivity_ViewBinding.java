/*
 * Binds and clears RowsCmsFeedActivity.mSearchView. The constructor looks up R.id.v_search_title
 * in the given root, by default the window's decor view, and throws if it is absent or not a
 * VisitorSearchView; unbind nulls the field.
 */
package com.xiaomi.children.cmsfeed;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;
import com.xiaomi.children.search.widget.VisitorSearchView;

public class RowsCmsFeedActivity_ViewBinding implements Unbinder {
    private RowsCmsFeedActivity target;

    @UiThread
    public RowsCmsFeedActivity_ViewBinding(RowsCmsFeedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RowsCmsFeedActivity_ViewBinding(RowsCmsFeedActivity target, View source) {

        this.target = target;
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.v_search_title, "field 'mSearchView'", VisitorSearchView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        RowsCmsFeedActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchView = null;

    }
}
