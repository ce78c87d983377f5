/*
 * Shows a paged list of videos for one goal, using the id and name taken from the fragment
 * arguments. onArgumentsLoaded stores both values, and initViewModel puts the name in the title
 * bar. Each loadData call requests page pageIndex of PAGE_SIZE items from the view model. Page 1
 * drives the full-screen state layout; later pages, triggered by load-more, only append to the
 * adapter or end load-more. Tapping an item opens its detail route, and a long press asks to add
 * it to the blacklist.
 */
package com.xiaomi.children.search.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.commonlib.http.Resource;

import java.util.List;

public class FilterVideosFragment extends BaseFilterFragment {

    private String goalsId;
    private String goalsName;

    @BindView(R.id.tb_search_result_title)
    TitleBar mTitleBar;

    /**
     * Number of items requested per page, passed with pageIndex to loadFilterVideos.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Page number of the most recent request, starting at 1; the value 1 selects full-screen state
     * handling, and higher values use the adapter's load-more footer.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_goal_filter_result;
    }

    @Override
    protected void setupAdapter() {
        // Only ViewTypeConstants.VIEW_TYPE is registered, so every row is built as a
        // LandscapeVideoViewHolder over item_ratio_layout.
        adapter.registerViewType(ViewTypeConstants.VIEW_TYPE,
                view -> new LandscapeVideoViewHolder(this, view, 126, 1.88F, 12.0F),
                R.layout.item_ratio_layout);
    }

    @Override
    protected void onItemLongClicked(int position) {
        // position indexes the adapter's data directly; an empty list makes the long press do
        // nothing.
        List data = adapter.getData();
        if (CollectionUtils.isNotEmpty(data)) {
            ItemBean item = (ItemBean) data.get(position);
            if (item != null) {
                BlackListHelper.confirmAddMedia(item.getRealId(), item.title, activity, false);
            }
        }
    }

    @Override
    protected void onItemClicked(int position) {
        List data = adapter.getData();
        if (CollectionUtils.isNotEmpty(data)) {
            ItemBean item = (ItemBean) data.get(position);
            if (item != null) {
                // Opens the /vdetail route with the item's real id as mediaId.
                Router.getInstance()
                        .build("/vdetail")
                        .withString("mediaId", item.getRealId())
                        .navigation();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // mVideos is the RecyclerView the adapter watches for scrolling to the end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter moves forward before the request because loadData reads it. An error
                // or an empty page steps it back again.
                pageIndex++;
                loadData();
            }
        }, mVideos);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Every call registers a new observer on the returned LiveData, bound to this fragment's
        // lifecycle.
        viewModel.loadFilterVideos(goalsId, pageIndex, PAGE_SIZE).observe(this,
                new Observer<Resource<BlockBean>>() {
                    @Override
                    public void onChanged(@Nullable Resource<BlockBean> response) {
                        // pageIndex is read when each update arrives, not when the request was
                        // made, so the branch follows the counter's current value.
                        if (response.isLoading()) {
                            if (pageIndex == 1) {
                                mStateLayout.setState(StatefulFrameLayout.State.LOADING);
                            }
                        } else if (response.isError()) {
                            if (pageIndex == 1) {
                                mStateLayout.setState(StatefulFrameLayout.State.FAILED);
                            } else {
                                // Undoes the increment from onLoadMoreRequested so the retry asks
                                // for the same page; for example, a failed page 3 leaves pageIndex
                                // at 2, and the next load-more requests 3 again.
                                pageIndex--;
                                adapter.loadMoreFail();
                            }
                        } else {
                            if (pageIndex == 1) {
                                showFirstPage(response.data);
                            } else {
                                appendPage(response.data);
                            }
                        }
                    }
                });
    }

    /**
     * Only the first block's items are shown; a null bean, no blocks or an empty first block shows
     * the EMPTY state instead.
     */
    private void showFirstPage(BlockBean blocks) {
        if (blocks != null && !CollectionUtils.isEmpty(blocks.blocks) &&
                !CollectionUtils.isEmpty(blocks.blocks.get(0).items)) {
            mStateLayout.setState(StatefulFrameLayout.State.SUCCESS);
            adapter.setNewData(blocks.blocks.get(0).items);
        } else {
            mStateLayout.setState(StatefulFrameLayout.State.EMPTY);
        }
    }

    private void appendPage(BlockBean blocks) {
        // The layout is set to SUCCESS before the check, so an empty later page keeps the list
        // visible and only ends load-more.
        mStateLayout.setState(StatefulFrameLayout.State.SUCCESS);
        if (blocks != null && !CollectionUtils.isEmpty(blocks.blocks) &&
                !CollectionUtils.isEmpty(blocks.blocks.get(0).items)) {
            List<ItemBean> items = blocks.blocks.get(0).items;
            adapter.addData(items);
            adapter.loadMoreComplete();
        } else {
            // no more items: step the page back so a later load retries it
            pageIndex--;
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void onArgumentsLoaded(Bundle arguments) {
        super.onArgumentsLoaded(arguments);
        // Bundle.getString returns null for a missing key, and that null then reaches
        // loadFilterVideos and setTitle.
        goalsId = arguments.getString("goals_id");
        goalsName = arguments.getString("goals_name");
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Needs goalsName, so onArgumentsLoaded must have run before this.
        mTitleBar.setTitle(goalsName);
    }
}
