/*
 * Hosts a RecyclerView inside a SwipeToLoadLayout and runs pull-to-refresh and load-more paging
 * for subclasses. onViewCreated looks up the views, then onPageStart installs the layout manager,
 * adapter and item decoration that subclasses supply, and onInitData later creates the PageParams
 * holding the page index and size. Loaded results go through handleData, which compares the page
 * index with the start page to choose between replacing the list and appending to it. The page
 * index is shared state: onLoadMoreRequested advances it and onReset puts it back to the start
 * page.
 */
package com.xiaomi.businesslib.app;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.adapter.RecyclerViewHost;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.PageParams;
import com.xiaomi.businesslib.view.refresh.RefreshHeaderView;
import com.xiaomi.businesslib.view.refresh.RefreshStateListener;
import com.xiaomi.businesslib.view.refresh.SwipeToLoadLayout;

import java.util.List;

/**
 * 支持下拉刷新和上拉加载更多的列表
 */
public abstract class BaseRefreshFragment extends BaseFragment
        implements RecyclerViewHost, ItemActionListener, BaseQuickAdapter.RequestLoadMoreListener,
        RefreshStateListener {

    /**
     * Assigned only in onPageStart, and only from a non-null getAdapter result.
     */
    private BaseQuickAdapter adapter;
    RecyclerView recyclerView;
    RefreshHeaderView headerView;
    /**
     * First page index (1) and default size (20), used by the getters until pageInfo exists and as
     * the initial PageParams values.
     */
    private int startPage = 1;
    private int pageSize = 20;
    private PageParams pageInfo;
    SwipeToLoadLayout refreshLayout;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_refresh_recyler;
    }

    protected int getPageSize() {
        // Reads pageInfo.page, the same field setPageSize writes; returns 20 before onInitData
        // creates pageInfo.
        return pageInfo != null ? pageInfo.page : pageSize;
    }

    protected int getPageIndex() {
        // Reads pageInfo.pageSize, the field setPageIndex writes and onLoadMoreRequested advances;
        // returns 1 before pageInfo exists.
        return pageInfo != null ? pageInfo.pageSize : startPage;
    }

    protected BaseQuickAdapter getAdapter2() {
        return adapter;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected void loadMoreFailed() {
        // A first-page failure has no list to keep, so the whole view shows FAILED; on later pages
        // only the adapter's load-more footer reports it and loaded rows stay.
        if (getPageIndex() == startPage) {
            setState(StatefulFrameLayout.State.FAILED);
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = view.findViewById(R.id.swipe_refresh_header);
        recyclerView = view.findViewById(R.id.swipe_target);
        refreshLayout = view.findViewById(R.id.swipeToLoadLayout);
        // The views must be assigned first, because onPageStart uses recyclerView and onPageEnd
        // uses refreshLayout.
        onPageStart();
        onPageEnd();
    }

    @Override
    public void onInitData(@Nullable Bundle savedInstanceState) {
        // 因为需要调用子类的方法，强制将调用移到这个方法中
        super.onInitData(savedInstanceState);
        onReset2();
    }

    @Override
    public void onReset2() {
        pageInfo = new PageParams(startPage, pageSize);
    }

    @Override
    public void onReset() {
        // Only the index goes back to the start page; a size changed through setPageSize is kept.
        setPageIndex(startPage);
    }

    @Override
    public void onPageStart() {
        // getLayoutManager is called twice, so an implementation that builds a new instance per
        // call gives the check and the install separate objects.
        if (getLayoutManager() != null) {
            recyclerView.setLayoutManager(getLayoutManager());
        }
        BaseQuickAdapter viewAdapter = getAdapter();
        if (viewAdapter != null) {
            adapter = viewAdapter;
            recyclerView.setAdapter(viewAdapter);
            adapter.bindToRecyclerView(recyclerView);
        }
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            // addItemDecoration adds rather than replaces, so each further onPageStart call stacks
            // another decoration.
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onPageEnd() {
        refreshLayout.setLoadingMore(false);
    }

    protected void handleData(Object appList) {
        // On the first page a non-empty list replaces the adapter data and shows SUCCESS, an empty
        // list or null shows EMPTY, and a non-list object shows SUCCESS without touching the
        // adapter.
        if (getPageIndex() == startPage) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (appList != null) {
                if (appList instanceof List) {
                    List<?> data = (List<?>) appList;
                    if (data.size() == 0) {
                        setState(StatefulFrameLayout.State.EMPTY);
                    } else {
                        setState(StatefulFrameLayout.State.SUCCESS);
                        adapter.setNewData(data);
                    }
                } else {
                    setState(StatefulFrameLayout.State.SUCCESS);
                }
            } else {
                setState(StatefulFrameLayout.State.EMPTY);
            }
        } else {
            if (appList != null) {
                if (appList instanceof List) {
                    List<?> data = (List<?>) appList;
                    // A full page means more may follow: with size 20, a page of 20 items
                    // completes the load and is appended, while a page of 7 is appended and
                    // loadMoreEnd stops further requests, as an empty list or null does.
                    if (!data.isEmpty() && data.size() >= getPageSize()) {
                        adapter.loadMoreComplete();
                        adapter.addData(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (!data.isEmpty()) {
                            adapter.addData(data);
                        }
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    protected void setPageSize(int a) {
        if (pageInfo != null) {
            pageInfo.page = a;
        }
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        if (adapter != null) {
            // The listener is attached only when enabling; disabling just turns the feature off.
            if(enabled) {
                adapter.setOnLoadMoreListener(this, recyclerView);
            }
            adapter.setEnableLoadMore(enabled);
        }
    }

    protected void setPageIndex(int a) {
        if (pageInfo != null) {
            pageInfo.pageSize = a;
        }
    }

    protected void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            // The listener is registered even when disabling, so a later enable needs no separate
            // registration.
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setRefreshEnabled(enabled);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Only advances the index, e.g. from 1 to 2; this method fetches nothing itself.
        setPageIndex(getPageIndex() + 1);
    }
}
