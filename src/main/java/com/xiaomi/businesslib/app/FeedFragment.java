/*
 * Base fragment for a paged feed in a RecyclerView built through MultiItemAdapterFactory.
 * onViewCreated builds the list with a linear or grid manager plus edge and item spacing, and
 * onPageCreated calls the subclass's loadData. Subclasses watch their requests with a
 * FeedObserver. On the first page it switches the whole page between loading, failed and success;
 * on later pages it drives the adapter's load-more footer, counting pages in loadedPageCount. A
 * scroll listener pauses Glide requests while the list moves and shows an optional back-to-top
 * button once the scrolled distance reaches one screen width.
 */
package com.xiaomi.businesslib.app;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.animationview.AnimationManager;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemAdapterFactory;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.library.thread.Logger2;

/**
 * 动态列表fragment
 */
public abstract class FeedFragment<T extends MultiItemData, K extends BindDataViewHolder<T>> extends AppFragment {

    private static final String TAG = "FeedFragment";

    protected RecyclerView recyclerView;
    public MultiItemQuickAdapter<T, K> adapter;
    /**
     * FeedObserver increments it once for each successful response with non-null data. While it is
     * 0, errors and loading go to full-page states rather than the load-more footer. Nothing in
     * this class resets it to 0.
     */
    protected int loadedPageCount;  // 已加载的页码

    /**
     * Pixel values computed by the item decoration on first use. 0 means "not computed yet", so a
     * spacing that converts to 0 px is converted again on every call.
     */
    private int itemSpacingPx, edgeSpacingPx;   // item间距 和 item在边界的间距

    /**
     * Compared against screenWidth after each scroll to decide whether the back-to-top button
     * shows.
     */
    private int totalScrollX = 0;   // recycleView的横向滚动总距离
    private int screenWidth;    // 屏幕宽
    private LottieAnimationView backToTopView;  // 返回顶部按钮
    protected LinearLayoutManager linearLayoutManager;  //线性布局
    /**
     * Chooses how totalScrollX is measured. True takes the RecyclerView's own horizontal scroll
     * offset; false adds up dx from each onScrolled call.
     */
    private boolean horizontal; // 是否横向滑动

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        loadData();
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 刷新数据
     */
    protected abstract void refreshData();

    /**
     * 设定RecyclerView的id
     *
     * @return id
     */
    @IdRes
    protected abstract int getRecyclerViewId();

    /**
     * 是否使用线性布局，否则使用GridLayoutManager
     *
     * @return T: 线性布局
     */
    protected boolean usesLinearLayout() {
        return true;
    }

    /**
     * 设置GridLayoutManager的Orientation
     *
     * @return
     */
    protected int getOrientation() {
        // Only used when usesLinearLayout returns false; the default linear manager sets
        // HORIZONTAL itself.
        return RecyclerView.HORIZONTAL;
    }

    /**
     * 设置GridLayoutManager的SpanCount
     *
     * @return
     */
    protected int getSpanCount() {
        return 2;
    }

    protected GridLayoutManager createGridLayoutManager() {
        return new GridLayoutManager(activity, getSpanCount(), getOrientation(), false);
    }


    /**
     * 设置Item右侧间距
     *
     * @return 右侧间距
     */
    protected float getItemSpacing() {
        // In dp; the decoration converts it with ScreenUtils.dpToPx.
        return 20;
    }

    /**
     * 设置第一个Item的左侧间距
     *
     * @return 间距
     */
    protected int getEdgeSpacing() {
        return 40;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {

        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The conversion happens inside getItemOffsets, so dpToPx runs when items are
                // first laid out rather than when the decoration is created.
                if (itemSpacingPx == 0) {
                    itemSpacingPx = ScreenUtils.dpToPx(getItemSpacing());
                }
                if (edgeSpacingPx == 0) {
                    edgeSpacingPx = ScreenUtils.dpToPx(getEdgeSpacing());
                }
                // Only adapter position 0 gets the edge spacing on its left, and every item gets
                // the item spacing on its right. With the defaults, the first item starts 40 dp
                // from the edge and each item is followed by a 20 dp gap.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = edgeSpacingPx;
                }
                outRect.right = itemSpacingPx;
            }
        };
    }

    protected LinearLayoutManager createLinearLayoutManager() {
        // Kept in the linearLayoutManager field so subclasses can reach it; the grid path never
        // assigns that field.
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        return linearLayoutManager;
    }

    protected abstract void setAdapter(MultiItemQuickAdapter<T, K> adapter);

    protected void onScrollStateChangedHook(RecyclerView recyclerView, int newState) {

    }

    public void onScrolledHook(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * A null argument is ignored and the field stays unset, and onScrolled then skips all
     * back-to-top handling. The button starts hidden, and onScrolled later switches it between
     * VISIBLE and INVISIBLE.
     */
    protected void setBackToTopView(LottieAnimationView backToTopView) {
        if (backToTopView == null) {
            return;
        }
        this.backToTopView = backToTopView;
        this.backToTopView.setVisibility(View.GONE);
        this.backToTopView.setOnClickListener(v -> {
            FeedFragment.this.backToTopView.playAnimation();
            recyclerView.smoothScrollToPosition(0);
            refreshData();
            AnimationManager.getInstance().onBackToTop();
        });
    }

    protected void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * true replaces the whole page with the failed state. false marks only the adapter's load-more
     * footer as failed and keeps the loaded items on screen.
     */
    protected void showLoadError(boolean firstPage) {
        if (firstPage) {
            showState(StatefulFrameLayout.State.FAILED);
        } else {
            adapter.loadMoreFail();
        }
    }

    protected void showLoading() {
        showState(StatefulFrameLayout.State.LOADING);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = ScreenUtils.getScreenWidth();

        recyclerView = view.findViewById(getRecyclerViewId());
        // The field is assigned before setAdapter receives the adapter, so subclasses can use
        // either one. usesLinearLayout decides which of the two layout managers is passed; the
        // other setter gets null.
        setAdapter(adapter = new MultiItemAdapterFactory.Builder<T, K>()
                .setRecyclerView(recyclerView)
                .setLinearLayoutManager(usesLinearLayout() ? createLinearLayoutManager() : null)
                .setGridLayoutManager(usesLinearLayout() ? null : createGridLayoutManager())
                .setItemDecoration(createItemDecoration())
                .setLoadMoreListener(FeedFragment.this::onLoadMore)
                .setPreLoadNumber(4)
                .setContext(getContext())
                .setScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // Glide requests run only while the list is at rest and are paused during
                        // any drag or fling. The getActivity check skips both calls once the
                        // fragment has no activity.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (getActivity() != null) {
                                Glide.with(AppContext.getAppContext()).resumeRequests();
                            }

                            // At rest beyond one screen width, the button stays visible but its
                            // animation is paused.
                            if (totalScrollX >= screenWidth) {
                                backToTopView.pauseAnimation();
                            }
                        } else {
                            if (getActivity() != null) {
                                Glide.with(AppContext.getAppContext()).pauseRequests();
                            }
                        }

                        onScrollStateChangedHook(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if(backToTopView!=null){
                            if (horizontal) {
                                // Example: scrolling right 300 px and then left 100 px gives 200
                                // in the summing branch. Vertical scrolling only changes dy, so it
                                // never moves the sum.
                                totalScrollX = recyclerView.computeHorizontalScrollOffset();
                            } else {
                                totalScrollX += dx;
                            }
                            Logger2.debug("12138", "mTotalDx : " + totalScrollX);
                            // With a screenWidth of 1080 px, the button shows from a distance of
                            // 1080 px onward. Below that it is made invisible and its animation is
                            // paused.
                            if (totalScrollX >= screenWidth) {
                                backToTopView.setVisibility(View.VISIBLE);
                            } else {
                                backToTopView.setVisibility(View.INVISIBLE);
                                backToTopView.pauseAnimation();
                            }
                        }

                        onScrolledHook(recyclerView, dx, dy);
                    }
                }).build());
        setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                loadData();
            }

            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }
        });
        // Load more starts off. FeedObserver turns it on with the first successful response when
        // isLoadMoreEnabled allows it.
        adapter.setEnableLoadMore(false);
    }

    /**
     * An inner class, so every observer reads and updates the enclosing fragment's loadedPageCount
     * and adapter.
     */
    public abstract class FeedObserver<R> implements Observer<Resource<R>> {

        @Override
        public void onChanged(@Nullable final Resource<R> resource) {
            // Before any page has loaded, an error fails the whole page; after that, it only fails
            // the footer. onRequestError runs for every error. A loading event after the first
            // page changes nothing.
            if (resource.isError()) {
                if (loadedPageCount == 0) {
                    showState(StatefulFrameLayout.State.FAILED);
                } else {
                    adapter.loadMoreFail();
                }
                onRequestError();
            } else if (resource.isLoading()) {
                if (loadedPageCount == 0) {
                    showLoading();
                }
            } else {
                // Checked before loadedPageCount is incremented, so this can only happen while no
                // page has loaded, including for a response whose data is null.
                if (loadedPageCount == 0 && isLoadMoreEnabled()) {
                    adapter.setEnableLoadMore(true);
                }
                // Null data does not advance the page count and ends load more. It also leaves the
                // page state unchanged, so a first-page loading state stays on screen.
                if (resource.data == null) {
                    onEmptyData();
                    adapter.loadMoreEnd();
                } else {
                    // 数据加载完成
                    if (loadedPageCount == 0) {
                        showState(StatefulFrameLayout.State.SUCCESS);
                    }
                    // Incremented before onDataLoaded, so inside that callback the count already
                    // includes this page (1 for the first).
                    loadedPageCount++;
                    onDataLoaded(resource.data);

                    if (isLoadMoreEnabled()) {
                        if (!hasMoreData(resource.data)) {
                            // Example: page 1 with hasMoreData false calls
                            // disableLoadMoreIfNotFullPage, while page 3 with false calls
                            // loadMoreEnd to show the footer's end state.
                            if (loadedPageCount == 1) {
                                adapter.disableLoadMoreIfNotFullPage();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
            }
        }

        protected abstract void onDataLoaded(R data);

        protected abstract boolean hasMoreData(R data);

        protected void onRequestError() {

        }

        /**
         * Returning false keeps load more off and skips every footer update on success. Errors
         * after the first page still call loadMoreFail.
         */
        protected boolean isLoadMoreEnabled() {
            return true;
        }

        protected void onEmptyData() {
            Logger2.info("FeedObserver", "emptydata");
        }
    }


    /**
     * when the recyclerView scrolls to the bottom, the method will execute
     */
    protected abstract void onLoadMore();

    protected String getPageName() {
        return null;
    }
}
