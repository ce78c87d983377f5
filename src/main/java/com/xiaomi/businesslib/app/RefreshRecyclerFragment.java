/*
 * Base fragment for a pull-to-refresh paged list built from fragment_refresh_recyler.
 * onViewCreated finds the header, the RecyclerView and the SwipeToLoadLayout, then applies the
 * provider's layout manager, adapter and decoration. Paging state lives in a PageParams that
 * onRefresh2 creates with page 1 and size 20. onRefresh resets the page to 1 and
 * onLoadMoreRequested advances it. Subclasses pass each response to handleData, which fills the
 * first page or appends later ones and sets the load-more footer.
 */
package com.xiaomi.businesslib.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.PageParams;
import com.xiaomi.businesslib.view.refresh.RefreshController;
import com.xiaomi.businesslib.view.refresh.RefreshHeaderView;
import com.xiaomi.businesslib.view.refresh.SwipeToLoadLayout;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.ui.RecyclerProvider;

import java.util.List;

public abstract class RefreshRecyclerFragment extends AppFragment implements RecyclerProvider, ItemActionListener, BaseQuickAdapter.RequestLoadMoreListener, RefreshController {
    RefreshHeaderView headerView;
    RecyclerView recyclerView;
    SwipeToLoadLayout swipeLayout;

    private BaseQuickAdapter adapter;
    /**
     * The page that counts as first in handleData and showLoadFailure, and the page onRefresh
     * returns to.
     */
    private int defaultPage = 1;
    private int pageSize = 20;
    /**
     * Null until onRefresh2 runs. Until then the getters fall back to defaultPage and pageSize,
     * and the setters do nothing.
     */
    private PageParams pageParams;

    @Override
    public void onPrimaryAction() {
        if (this.getLayoutManager() != null) {
            this.recyclerView.setLayoutManager(this.getLayoutManager());
        }

        BaseQuickAdapter adapter = this.getAdapter();
        if (adapter != null) {
            this.adapter = adapter;
            this.recyclerView.setAdapter(adapter);
            this.adapter.bindToRecyclerView(this.recyclerView);
        }

        RecyclerView.ItemDecoration itemDecoration = this.getItemDecoration();
        if (itemDecoration != null) {
            this.recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onSecondaryAction() {
        // swipeLayout is dereferenced here, so the layout has to contain the swipeToLoadLayout id.
        this.swipeLayout.setLoadingMore(false);
    }

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        onRefresh2();
    }

    protected int getPageSize() {
        return this.pageParams != null ? this.pageParams.pageSize : this.pageSize;
    }

    protected int getCurrentPage() {
        return this.pageParams != null ? this.pageParams.pageNum : this.defaultPage;
    }

    protected BaseQuickAdapter getAdapter2() {
        return this.adapter;
    }

    protected void showLoadFailure() {
        if (this.getCurrentPage() == this.defaultPage) {
            showState(StatefulFrameLayout.State.FAILED);
        } else {
            this.adapter.loadMoreFail();
        }
    }

    @SuppressWarnings("unchecked")
    protected void handleData(Object data) {

        // On the first page, the refresh spinner stops. Then a null or empty list shows the empty
        // state, and a non-empty list replaces the adapter's data. Any other non-null object only
        // switches to success and leaves the adapter unchanged.
        if (this.getCurrentPage() == this.defaultPage) {
            if (swipeLayout != null) {
                this.swipeLayout.setRefreshing(false);// 关闭刷新
            }
            if (data != null) {
                if (data instanceof List) {
                    List list = (List) data;
                    if (list.size() == 0) {
                        showState(StatefulFrameLayout.State.EMPTY);
                    } else {
                        showState(StatefulFrameLayout.State.SUCCESS);
                        this.adapter.setNewData(list);
                    }
                } else {
                    showState(StatefulFrameLayout.State.SUCCESS);
                }
            } else {
                showState(StatefulFrameLayout.State.EMPTY);
            }
        } else {
            if (data != null) {
                if (data instanceof List) {
                    List list = (List) data;
                    // Example with pageSize 20: 20 items calls loadMoreComplete and then appends
                    // them. 7 items are appended and then loadMoreEnd is called. An empty list or
                    // null only calls loadMoreEnd.
                    if (!list.isEmpty() && list.size() >= this.getPageSize()) {
                        this.adapter.loadMoreComplete();
                        this.adapter.addData(list);
                        this.adapter.notifyDataSetChanged();
                    } else {
                        if (!list.isEmpty()) {
                            this.adapter.addData(list);
                        }
                        this.adapter.loadMoreEnd();
                    }
                } else {
                    this.adapter.loadMoreComplete();
                }
            } else {
                this.adapter.loadMoreEnd();
            }
        }
    }

    /**
     * Has no effect before onRefresh2 creates pageParams, and each onRefresh2 goes back to the
     * pageSize field (20).
     */
    protected void setPageSize(int size) {
        if (this.pageParams != null) {
            this.pageParams.pageSize = size;
        }
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        if (this.adapter != null) {
            if (enabled) {
                // The listener is only registered when enabling; disabling just switches load more
                // off.
                this.adapter.setOnLoadMoreListener(this, this.recyclerView);
            }

            this.adapter.setEnableLoadMore(enabled);
        }

    }

    protected void setCurrentPage(int page) {
        if (this.pageParams != null) {
            this.pageParams.pageNum = page;
        }

    }

    protected void setRefreshEnabled(boolean enabled) {
        if (this.swipeLayout != null) {
            // Registers this fragment as the refresh listener whether enabling or disabling.
            this.swipeLayout.setOnRefreshListener(this);
            this.swipeLayout.setRefreshEnabled(enabled);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_recyler;
    }

    protected RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before any data arrives, for example from 1 to 2. After a failure it
        // stays advanced, so showLoadFailure treats the failure as a later page.
        this.setCurrentPage(1 + this.getCurrentPage());
    }

    @Override
    public void onRefresh() {
        // Only resets the page number; it does not load anything.
        this.setCurrentPage(this.defaultPage);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.headerView = view.findViewById(R.id.swipe_refresh_header);
        this.recyclerView = view.findViewById(R.id.swipe_target);
        this.swipeLayout = view.findViewById(R.id.swipeToLoadLayout);
        this.onPrimaryAction();
        this.onSecondaryAction();
    }

    @Override
    public void onRefresh2() {
        pageParams = new PageParams(this.defaultPage, this.pageSize);
    }
}
