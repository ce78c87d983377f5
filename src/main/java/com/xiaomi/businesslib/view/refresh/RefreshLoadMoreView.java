package com.xiaomi.businesslib.view.refresh;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xiaomi.businesslib.R;

/**
 * Load-more footer of vertical lists: loading, failed (tap to retry) and end rows.
 */
public class RefreshLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
