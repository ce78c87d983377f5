/*
 * Base for the full-screen video result pages. It inflates the layout and binds views with
 * ButterKnife, then onViewCreated runs initViews, initViewModel and loadData in that order, so the
 * adapter and views already exist when the view model and load hooks run. The grid is horizontal
 * with two rows. It pauses Glide loads while scrolling and shows a back-to-top button once the
 * horizontal scroll passes one screen width. Subclasses register view types in setupAdapter and
 * override the empty click, long-click, load and back-to-top hooks. The state layout's reload
 * button calls loadData again.
 */
package com.xiaomi.children.search.fragment;

import androidx.lifecycle.ViewModelProviders;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.BaseFragment;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.search.viewmodel.SearchViewModel;
import com.xiaomi.library.thread.ScreenAdapter;

public abstract class BaseFilterFragment extends BaseFragment {


    @BindView(R.id.state_search_result)
    StatefulFrameLayout mStateLayout;
    @BindView(R.id.rv_search_result_videos)
    RecyclerView mVideos;

    @BindView(R.id.tb_search_result_title)
    TitleBar mTitleBar;

    @BindView(R.id.search_iv_back_to_start)
    ImageView mIvBackToTop;

    protected MultiItemQuickAdapter adapter;
    protected SearchViewModel viewModel;
    /**
     * Set in onCreateView and cleared in onDestroyView, so each created view is unbound once.
     */
    private Unbinder mUnbinder;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment machinery adds the returned view to the container
        // itself.
        View view = inflater.inflate(getContentLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so code that runs after this point must not use
        // them; the null check skips a second unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the view model hook may use bound views, and loadData needs both the
        // adapter and the view model.
        initViews();
        initViewModel();
        loadData();
    }

    protected abstract void setupAdapter();

    @CallSuper
    protected void initViews() {
        // Two rows laid out horizontally: positions fill each column top to bottom, so positions 0
        // and 1 form the first column.
        mVideos.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        adapter = new MultiItemQuickAdapter();
        // Subclasses register their view types on the fresh adapter before the listeners are
        // attached and the adapter is set on the list.
        setupAdapter();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClicked(position);
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onItemLongClicked(position);
                // Returning true marks the long press as handled.
                return true;
            }
        });


        mVideos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first column (positions 0 and 1) gets a 40dp left margin; every item
                // gets 9dp on the right and bottom. For example, position 3 gets left 0 and right
                // 9dp.
                int position = parent.getChildAdapterPosition(view);
                outRect.right = ScreenAdapter.dpToPx(9.0F);
                if (position < 2) {
                    outRect.left = ScreenAdapter.dpToPx(40.0F);
                } else {
                    outRect.left = ScreenAdapter.dpToPx(0.0F);
                }
                outRect.bottom = ScreenAdapter.dpToPx(9.0F);

            }
        });

        mVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide refuses a destroyed activity, so the liveness check comes before either
                // call.
                if (ActivityChecker.isAlive(activity)) {
                    // Image requests pause during drag and fling and resume once the list is idle,
                    // so decoding does not compete with scrolling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        com.bumptech.glide.Glide.with(activity).resumeRequests();
                    } else {
                        com.bumptech.glide.Glide.with(activity).pauseRequests();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The field is null after unbind, so late scroll callbacks are skipped.
                if (mIvBackToTop != null) {
                    // Sums the horizontal deltas to track distance from the start. With a 1080px
                    // screen, the button appears once the sum reaches 1080 and hides again when
                    // scrolling back below it.
                    scrollOffset += dx;
                    int screenWidth = ScreenUtils.getScreenWidth();
                    if (scrollOffset >= screenWidth) {
                        mIvBackToTop.setVisibility(View.VISIBLE);
                    } else {
                        mIvBackToTop.setVisibility(View.GONE);
                    }
                }
            }
        });

        mVideos.setAdapter(adapter);
        // The fragment handles reload itself, and reload reruns loadData.
        mStateLayout.setOnReloadClickListener(this);
    }

    /**
     * Running sum of horizontal scroll in pixels; the back-to-top click resets it to 0.
     */
    private int scrollOffset = 0;

    /**
     * Empty by default. Subclasses start their request here; it runs once at view creation and
     * again on each reload.
     */
    protected void loadData() {

    }

    @Override
    public void onReloadClick() {
        loadData();
    }

    @CallSuper
    protected void initViewModel() {
        // Creates the fragment-scoped view model only if none is set yet.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        }
    }

    @OnClick({R.id.search_iv_back_to_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_iv_back_to_start:
                // Jumps without animation, then hides the button and zeroes the offset so the next
                // scroll is counted from the start.
                mVideos.scrollToPosition(0);
                mIvBackToTop.setVisibility(View.GONE);
                scrollOffset = 0;
                onBackToTopClicked();
                break;
        }
    }

    protected void onItemClicked(int position) {
    }

    protected void onItemLongClicked(int position) {
    }

    protected void onBackToTopClicked() {

    }
}
