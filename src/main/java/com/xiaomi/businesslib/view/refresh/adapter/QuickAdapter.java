/*
 * Base quick adapter that installs a RefreshLoadMoreView as its load-more footer in each of its
 * three constructors. Before each holder is created, it disables haptic feedback on the current
 * header layout if that layout has changed since the last check.
 */
package com.xiaomi.businesslib.view.refresh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xiaomi.businesslib.view.refresh.RefreshLoadMoreView;

import java.util.List;

public abstract class QuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private View headerLayout = null;
    private TextView textView;
    private LoadMoreView loadMoreView;

    public QuickAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        initLoadMoreView();
    }

    public QuickAdapter(List data) {
        super(data);
        initLoadMoreView();
    }

    private void initLoadMoreView() {
        loadMoreView = new RefreshLoadMoreView();
        setLoadMoreView(loadMoreView);
    }

    public QuickAdapter(int layoutResId) {
        super(layoutResId);
        initLoadMoreView();
    }

    /**
     * The text is updated only when a tip text view is present; otherwise the call does nothing.
     */
    public void setTipText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last header seen is cached, so haptic feedback is turned off once per new header
        // rather than on every holder creation.
        if (headerLayout != getHeaderLayout()) {
            headerLayout = getHeaderLayout();
            if (headerLayout != null)
                headerLayout.setHapticFeedbackEnabled(false);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
