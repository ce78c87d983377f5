/*
 * Shows the paged videos for one goal, whose id and name come from the fragment arguments. Each
 * loadData requests the current page of 30 items. The observer treats page 1 as a fresh load that
 * drives the state layout, and later pages as appends that drive the adapter's load-more footer.
 * The load-more listener increments page before loading, and a failed or empty append decrements
 * it again, so a retry asks for the same page. Taps open the video detail route; long presses open
 * the add-to-blacklist dialog.
 */
package com.xiaomi.children.search.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.commonlib.http.ApiResult;

import java.util.List;

public class GoalVideoFragment extends BaseFilterFragment {
    private static final int PAGE_SIZE = 30;

    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;
    private String goalsId;
    private String goalsName;

    private void showFirstPage(BlockBean blockBean) {
        // Only the first block's items are shown; a null bean, no blocks or an empty first block
        // all count as empty.
        if (blockBean == null || CollectionUtils.isEmptyCollection(blockBean.blocks)
                || (CollectionUtils.isEmptyCollection(blockBean.blocks.get(0).items))) {
            mStateLayout.setState(StatefulFrameLayout.State.EMPTY);
        } else {
            mStateLayout.setState(StatefulFrameLayout.State.SUCCESS);
            adapter.setNewData(blockBean.blocks.get(0).items);
        }
    }

    private void appendPage(BlockBean blockBean) {
        if (blockBean == null || CollectionUtils.isEmptyCollection(blockBean.blocks)
                || (CollectionUtils.isEmptyCollection(blockBean.blocks.get(0).items))) {
            // An empty later page marks the end: the counter steps back to the last page that had
            // data, and the footer shows that no more items exist.
            page--;
            adapter.loadMoreEnd();
        } else {
            List<ItemBean> items = blockBean.blocks.get(0).items;
            adapter.addData(items);
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registered after super.initViews so the adapter exists; the listener is tied to the
        // grid.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances before the request so loadData fetches the next page; after page 1,
                // this asks for page 2.
                page++;
                loadData();
            }
        }, mVideos);
    }

    @Override
    protected void setupAdapter() {
        adapter.addItemType(ViewTypeConstants.RATIO_TEXT_IMAGE,
                view -> new GoalVideoViewHolder(GoalVideoFragment.this, view, 126, 1.88f, 12),
                R.layout.item_ratio_layout);
    }

    @Override
    protected void onItemLongClicked(int position) {
        List<ItemBean> itemBeanList = adapter.getData();
        if (CollectionUtils.isNotEmptyCollection(itemBeanList)) {
            ItemBean itemBean = itemBeanList.get(position);
            if (itemBean != null) {
                BlackListHelper.showAddBlackListDialog(itemBean.getRealId(), itemBean.title, activity);
            }
        }
    }

    @Override
    protected void onItemClicked(int position) {
        List<ItemBean> itemBeanList = adapter.getData();
        if (CollectionUtils.isNotEmptyCollection(itemBeanList)) {
            ItemBean itemBean = itemBeanList.get(position);
            if (itemBean != null) {
                Router.getInstance().builder("/vdetail").withString("mediaId", itemBean.getRealId()).navigation();
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Each call registers a further observer on the returned data, owned by this fragment.
        viewModel.loadFilterVideos(goalsId, page, PAGE_SIZE).observe(this, new Observer<ApiResult<BlockBean>>() {
            @Override
            public void onChanged(@Nullable ApiResult<BlockBean> result) {
                // Expects a non-null result on every change.
                if (result.isLoading()) {
                    // The loading and failure states cover the first page only; later pages report
                    // through the load-more footer instead.
                    if (page == 1) {
                        mStateLayout.setState(StatefulFrameLayout.State.LOADING);
                    }
                } else if (result.isError()) {
                    if (page == 1) {
                        mStateLayout.setState(StatefulFrameLayout.State.FAILED);
                    } else {
                        // Undoes the increment so the next load-more retries the same page.
                        page--;
                        adapter.loadMoreFail();
                    }
                } else {
                    if (page == 1) {
                        showFirstPage(result.data);
                    } else {
                        appendPage(result.data);
                    }
                }
            }
        });
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // The title bar is already bound, since binding happens in onCreateView.
        mTitleBar.setTitle(goalsName);
    }

    @Override
    protected void onArgumentsLoaded(Bundle arguments) {
        super.onArgumentsLoaded(arguments);
        // Bundle.getString gives null for a missing key, so an absent id or name stays null.
        goalsId = arguments.getString("goals_id");
        goalsName = arguments.getString("goals_name");
    }
}
