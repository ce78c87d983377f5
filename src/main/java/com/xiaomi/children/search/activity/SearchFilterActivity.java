/*
 * Filter screen. It first fetches the filter definition, renders its tag groups in a vertical list
 * inside the header of a horizontal two-row video grid, then loads videos and reloads them
 * whenever a tag changes. Request state lives in filterId, orderBy, pageNo and requestUrl.
 * buildRequestUrl resets the URL to page 0, and loadVideos observes the view model for that URL.
 * onBlockLoaded replaces or appends items, then takes the next URL from the response's more field;
 * its pageno decides whether the following delivery counts as the first page. Exposures and clicks
 * are tracked with a section id taken from the response's stat path.
 */
package com.xiaomi.children.search.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.beans.MetaBean;
import com.xiaomi.businesslib.beans.VideoFilterTag;
import com.xiaomi.businesslib.utils.ExposeTracker;
import com.xiaomi.businesslib.utils.GridLayoutManagerWrapper;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.businesslib.view.animationview.AnimationManager;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.search.adapter.AllTagAdapter;
import com.xiaomi.children.search.viewholder.FilterVideoViewHolder;
import com.xiaomi.children.search.viewmodel.SearchViewModel;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.param.TrackParams;

import router.api.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/filter")
public class SearchFilterActivity extends AppActivity {
    private static final String TAG = "SearchFilterActivity";

    /**
     * Marks the first page. isFirstPage compares as a string, so only exactly "0" counts as page
     * one.
     */
    private static final String DEFAULT_PAGE_NO = "0";

    /**
     * Handed to AllTagAdapter when it is constructed; filterId starts from the same value.
     */
    private String defaultTagId = "2069";

    /**
     * Label from the filter_type intent extra. When it is non-empty, the tag with this label in
     * each group is preselected and its id is appended to filterId.
     */
    private String filterType = "";

    /**
     * Tag ids sent as the id query parameter. Every tag change replaces it with the adapter's
     * filter string.
     */
    private String filterId = "2069";
    /**
     * When null, the orderby parameter is left out of the request URL.
     */
    private String orderBy = null;
    /**
     * Page number of the next response to be handled. It is reset to "0" on filter changes and
     * otherwise parsed from the server's next-page URL.
     */
    private String pageNo = DEFAULT_PAGE_NO;

    /**
     * Horizontal scroll distance in pixels beyond which the back-to-top button is shown;
     * initListeners sets it to the screen width.
     */
    private int backToTopThreshold;

    /**
     * Last horizontal offset recorded by onScrolled, also read by onScrollStateChanged when
     * scrolling stops.
     */
    private int scrollOffset = 0;
    @BindView(R.id.state_search_filter)
    StatefulFrameLayout mStateLayout;
    @BindView(R.id.search_tb_filter_title)
    TitleBar mTitleBar;

    @BindView(R.id.search_rv_filter_video)
    RecyclerView mRvFilterVideos;
    /**
     * Tag list found inside the inflated header layout, which is why ButterKnife does not bind it.
     */
    private RecyclerView tagRecyclerView;

    @BindView(R.id.search_iv_back_to_start)
    LottieAnimationView mIvBackToTop;

    @BindView(R.id.cl_filter_empty)
    ConstraintLayout mEmptyView;

    private AllTagAdapter tagAdapter;
    private SearchViewModel viewModel;
    private String requestUrl;
    private MultiItemQuickAdapter videoAdapter;

    /**
     * Stat path from the filter response. The part from its first '#' onward becomes the section
     * id in click and exposure events.
     */
    private String statPath;

    /**
     * Created on the first delivered video resource so the grid is bound to a single tracker.
     */
    private ExposeTracker exposeTracker;

    private ExposeTracker.ExposeListener exposureListener = new ExposeTracker.ExposeListener() {
        @Override
        public void onExpose(SparseArray<Integer> adapterPositions) {
            if (adapterPositions == null || videoAdapter == null) return;
            List<ItemBean> data = videoAdapter.getData();

            int headerLayoutCount = videoAdapter.getHeaderLayoutCount();
            int size = adapterPositions.size();
            for (int i = 0; i < size; i++) {
                // The tracker's positions include header views, so the header count is subtracted
                // to index the data. With one header, adapter position 3 maps to item 2, and the
                // header itself maps to -1 and is skipped.
                int pos = adapterPositions.valueAt(i) - headerLayoutCount;
                if (pos < 0 || pos >= data.size()) continue;
                ItemBean bean = data.get(pos);
                // bean.stat is dereferenced here, so every exposed item is expected to carry stat
                // data.
                trackItemExposure(String.valueOf(pos), bean.id, bean.title, bean.stat.tp);
            }
        }
    };

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    private void initRecyclerView() {
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(this, 2);
        // Two spans laid out horizontally: items fill two rows and the grid scrolls sideways, with
        // the tag header at the start.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向排列
        mRvFilterVideos.setLayoutManager(layoutManager);

        // Half the screen height minus 126 dp. With a 1080 px screen at density 2, this is 540 -
        // 252 = 288 px, so odd positions get a 360 px top offset and even positions 144 px.
        final int spacing = ((ScreenUtils.getScreenHeight(SearchFilterActivity.this) / 2) - ScreenUtils.dpToPx(126));
        mRvFilterVideos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int itemPosition = parent.getChildAdapterPosition(view);
                // Position 0 is the tag header and -1 means the view is not bound to a position;
                // neither gets an offset.
                if (itemPosition <= 0) {
                    return;
                }

                outRect.right = ScreenUtils.dpToPx(12);
                if (itemPosition % 2 == 1) {
                    outRect.top = spacing * 5 / 4;
                } else {
                    outRect.top = spacing / 2;
                }
            }
        });

        videoAdapter = new MultiItemQuickAdapter();
        videoAdapter.registerViewType(ViewTypeConstants.VIEW_TYPE,
                itemView -> new FilterVideoViewHolder(itemView, 126, 1.88f, 12.0f), R.layout.item_ratio_layout);
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadVideos();
            }
        }, mRvFilterVideos);
        // Load-more stays off until the first page arrives; onBlockLoaded switches it on.
        videoAdapter.setEnableLoadMore(false);
        mRvFilterVideos.setAdapter(videoAdapter);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_search_filter_header, mRvFilterVideos, false);

        LinearLayout llFilterHeaderRoot = view.findViewById(R.id.ll_filter_header_root);

        ViewGroup.LayoutParams layoutParams = llFilterHeaderRoot.getLayoutParams();
        // The header is half the screen wide, so the tag column fills the left half of the first
        // screen before the videos begin.
        layoutParams.width = ScreenUtils.getScreenWidth(this) / 2;
        llFilterHeaderRoot.setLayoutParams(layoutParams);

        tagRecyclerView = view.findViewById(R.id.search_ll_filter_tag_area);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new AllTagAdapter(defaultTagId);
        // Any tag change restarts paging: the page goes back to "0", the URL is rebuilt and a
        // fresh load starts.
        tagAdapter.setFilterChangeListener(new AllTagAdapter.FilterChangeListener() {
            @Override
            public void onFilterChanged(String filter, String byCourse) {
                filterId = filter;
                orderBy = byCourse;
                pageNo = DEFAULT_PAGE_NO;
                buildRequestUrl();
                loadVideos();
            }
        });
        tagRecyclerView.setAdapter(tagAdapter);

        mTitleBar.setTitle(getString(R.string.search_filter_center));

        videoAdapter.addHeaderView(view, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mStateLayout.setOnReloadClickListener(this);
    }

    private void initListeners() {
        // One screen width of horizontal scrolling is the point where the back-to-top button
        // appears.
        backToTopThreshold = ScreenUtils.getScreenWidth();


        mRvFilterVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!ActivityChecker.isAlive(SearchFilterActivity.this)) {
                    // 在Activity销毁后, 不需要处理图片切换
                    return;
                }

                // Image requests pause while the list moves and resume once it settles, which
                // limits decoding during flings.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(context).resumeRequests();
                } else {
                    Glide.with(context).pauseRequests();
                }

                // 停稳后, 而且 显示按钮有在, 就显示触发动画
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollOffset >= backToTopThreshold) {
                    mIvBackToTop.pauseAnimation();
                }
            }


            /**
             * 主要用于返回顶部按钮的设置
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动了多少距离
                scrollOffset = recyclerView.computeHorizontalScrollOffset();

                Logger2.debug("searchFilter", "dx - > " + scrollOffset);

                // 横向
                if (scrollOffset >= backToTopThreshold) {
                    // Below the threshold the button becomes INVISIBLE, keeping its layout space,
                    // and its animation is paused.
                    mIvBackToTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackToTop.setVisibility(View.INVISIBLE);

                    mIvBackToTop.pauseAnimation();
                }
            }
        });

        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ItemBean> dataLists = videoAdapter.getData();
                if (CollectionUtils.isNotEmpty(dataLists)) {
                    // The click position is used directly as an index into getData().
                    ItemBean bean = dataLists.get(position);
                    if (null != bean) {
                        // Opens the detail route with the bean's real id, then reports the click
                        // with the position as a string.
                        Router
                                .getInstance()
                                .newBuilder("/vdetail")
                                .appendString("mediaId", bean.getRealId())
                                .go();

                        trackItemClick(String.valueOf(position), bean.id, bean.title, bean.stat.tp);
                    }
                }
            }
        });

        videoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press asks for confirmation before the item is added to the blacklist.
                // Returning true consumes the event, so no click follows.
                ItemBean bean = (ItemBean) videoAdapter.getData().get(position);
                BlackListHelper.confirmAdd(bean, SearchFilterActivity.this);
                return true;
            }
        });
    }

    @OnClick(R.id.search_iv_back_to_start)
    public void onViewClicked(View view) {

        if (view.getId() == R.id.search_iv_back_to_start) {

            // Plays the button animation, scrolls smoothly back to the start, notifies
            // AnimationManager and reports the click.
            mIvBackToTop.playAnimation();
            mRvFilterVideos.smoothScrollToPosition(0);

            AnimationManager.getInstance().onBackToTop();

            trackBackButtonClick();
        }
    }

    private void onBlockLoaded(Resource<BlockBean> resource) {
        // On success, branches on isFirstPage: page 0 replaces the grid through a diff, and later
        // pages append to it.
        if (resource.isSuccess()) {

            if (isFirstPage()) { //第一页

                // First-page items sit two levels deep, at blocks[0].blocks[0].items. If any level
                // is missing, the grid is cleared and the empty view is shown.
                if (resource.data == null || CollectionUtils.isEmpty(resource.data.blocks) || CollectionUtils.isEmpty(resource.data.blocks.get(0).blocks)) {

                    showEmpty();
                } else {
                    List<ItemBean> datas = resource.data.blocks.get(0).blocks.get(0).items;

                    if (CollectionUtils.isEmpty(datas)) {
                        showEmpty();
                    } else {
                        // The replacement goes through a diff, so cards that are equal to the old
                        // ones stay in place when the filters change.
                        videoAdapter.setNewDiffData(new BaseQuickDiffCallback<ItemBean>(datas) {
                            @Override
                            protected boolean areItemsTheSame(@NonNull ItemBean oldItem, @NonNull ItemBean newItem) {
                                return oldItem.equals(newItem);
                            }

                            @Override
                            protected boolean areContentsTheSame(@NonNull ItemBean oldItem, @NonNull ItemBean newItem) {
                                return oldItem.equals(newItem);
                            }
                        });

                        mEmptyView.setVisibility(View.INVISIBLE);
                    }
                }
            } else { //分页
                if (resource.data != null && CollectionUtils.isNotEmpty(resource.data.blocks) && resource.data.blocks.get(0) != null) {
                    // Later pages carry items directly at blocks[0].items, one level shallower
                    // than page 0.
                    List<ItemBean> datas = resource.data.blocks.get(0).items;
                    videoAdapter.addData(datas);
                }
            }

            Logger2.debug(TAG, "page = " + pageNo);

            // pageNo still holds this response's page here, because parsePageNo runs only further
            // down. Enabling load-more and choosing where meta is read from both depend on that
            // order.
            if (isFirstPage()) {
                videoAdapter.setEnableLoadMore(true);
            }

            MetaBean meta = null;
            if (resource.data != null && CollectionUtils.isNotEmpty(resource.data.blocks)) {
                if (isFirstPage()) {
                    // On the first page the next-page meta is in blocks[0].meta; on later pages it
                    // is the top-level meta.
                    meta = resource.data.blocks.get(0).meta;
                } else {
                    meta = resource.data.meta;
                }

                // With no more URL, paging ends. Otherwise that URL becomes requestUrl and its
                // pageno is stored. For example, a more URL ending in pageno=1 sets pageNo to "1",
                // so the next load-more response is appended.
                if (meta == null || TextUtils.isEmpty(meta.more)) {
                    videoAdapter.loadMoreEnd();
                } else {
                    requestUrl = meta.more;
                    parsePageNo();
                    videoAdapter.loadMoreComplete();
                }
            } else {
                // A successful response without blocks turns load-more off on page 0 and ends
                // paging on later pages.
                if (isFirstPage()) {
                    videoAdapter.setEnableLoadMore(false);
                } else {
                    videoAdapter.loadMoreEnd();
                }
            }
        } else if (resource.isError()) {
            // An error on page 0 shows the failed state. On later pages only the load-more footer
            // fails, and the items already shown stay.
            if (isFirstPage()) {
                mStateLayout.setState(StatefulFrameLayout.State.FAILED);
            } else {
                videoAdapter.loadMoreFail();
            }
        }

        // Binds the tracker once, on the first delivered resource.
        if (exposeTracker == null) {
            exposeTracker = new ExposeTracker();
            exposeTracker.bindListExposure(mRvFilterVideos);
            exposeTracker.setExposeListener(exposureListener);
        }
    }

    private boolean isFirstPage() {
        return DEFAULT_PAGE_NO.equals(pageNo);
    }

    private void observeFilters() {
        Logger2.debug(TAG, defaultTagId);

        // Observes the view model for the initial request URL. This response supplies the filter
        // tags and the stat path, not the grid items.
        viewModel.loadFilterInfo(requestUrl).observe(this, new Observer<Resource<BlockBean>>() {
            @Override
            public void onChanged(@Nullable Resource<BlockBean> blockBeanResource) {

                if (blockBeanResource.isLoading()) {
                    mStateLayout.setState(StatefulFrameLayout.State.LOADING);
                } else if (blockBeanResource.isError()) {
                    mStateLayout.setState(StatefulFrameLayout.State.FAILED);
                } else {
                    // A success without blocks leaves the state layout as it was.
                    if (blockBeanResource.data == null || !CollectionUtils.isNotEmpty(blockBeanResource.data.blocks)) { //空页面
                        return;
                    }

                    //处理tag
                    VideoFilterTag videoFilterTag = blockBeanResource.data.blocks.get(0).filters;
                    if (videoFilterTag == null) {
                        mStateLayout.setState(StatefulFrameLayout.State.EMPTY);
                    } else {
                        mStateLayout.setState(StatefulFrameLayout.State.SUCCESS);
                        bindFilterTags(videoFilterTag);
                        if (blockBeanResource.data.stat != null) {
                            // statPath is updated only when the response carries stat data;
                            // otherwise the earlier value stays.
                            statPath = blockBeanResource.data.stat.path;
                        }
                    }
                }
            }
        });
    }

    private void bindFilterTags(VideoFilterTag videoFilterTag) {
        // Each inner list becomes one row of the tag adapter: the order tags first (when there are
        // any), then each non-empty group from all.
        List<List<VideoFilterTag.Tag>> titleAndTags = new ArrayList<List<VideoFilterTag.Tag>>();
        List<VideoFilterTag.Tag> orderTags = videoFilterTag.getOrderTags(-1);
        if (CollectionUtils.isNotEmpty(orderTags)) {
            titleAndTags.add(orderTags);
        }

        int channelTagId = -1;
        for (int i = 0; i < CollectionUtils.sizeOf(videoFilterTag.all); i++) {

            VideoFilterTag.TagsWrapper tagsWrapper = videoFilterTag.all.get(i);

            if (null == tagsWrapper) {
                continue;
            }

            List<VideoFilterTag.Tag> tags = tagsWrapper.getTags();
            if (!CollectionUtils.isNotEmpty(tags)) {
                continue;
            }

            // By default, the first tag of each group is the selected one.
            VideoFilterTag.Tag selectedTag = tags.get(0);

            //如果有筛选条件，优先显示筛选条件
            if (!TextUtils.isEmpty(filterType)) {
                // The first tag whose label equals filterType wins within a group. If several
                // groups match, the id from the last match is kept, so filterId "2069" with a
                // match of id 15 becomes "2069,15".
                for (int j = 0; j < CollectionUtils.sizeOf(tags); j++) {
                    VideoFilterTag.Tag item = tags.get(j);
                    if (item.label.equals(filterType)) {
                        selectedTag = item;
                        channelTagId = item.id;
                        break;
                    }
                }
            }
            // The selection flag is set on the tag object itself before the rows are handed to the
            // adapter.
            selectedTag.isSelected = true;
            titleAndTags.add(tags);
        }

        tagAdapter.setNewData(titleAndTags);
        if (channelTagId != -1) {
            filterId = filterId + "," + channelTagId;
        }

        // The first video request starts only after the tags are bound.
        buildRequestUrl();
        loadVideos();
    }

    private void loadVideos() {
        // Each call attaches a new observer to the LiveData for the current requestUrl, scoped to
        // this activity's lifecycle.
        viewModel.loadFilterInfo(requestUrl).observe(this, new Observer<Resource<BlockBean>>() {
            @Override
            public void onChanged(@Nullable Resource<BlockBean> resource) {
                onBlockLoaded(resource);
            }
        });
    }

    private void buildRequestUrl() {
        // Both forms fix pageno at "0"; later pages come from the server's more URL. For example,
        // filterId "2069,15" with orderBy "hot" gives
        // /tv/lean/v/filter?id=2069,15&pageno=0&orderby=hot.
        if (orderBy != null) {
            requestUrl = "/tv/lean/v/filter?id=" + filterId + "&pageno=" + DEFAULT_PAGE_NO + "&orderby=" + orderBy;
        } else {
            requestUrl = "/tv/lean/v/filter?id=" + filterId + "&pageno=" + DEFAULT_PAGE_NO;
        }
    }

    private void parsePageNo() {
        Uri uri = Uri.parse(requestUrl);
        if (uri != null) {
            // A more URL without a pageno parameter sets pageNo to null, which isFirstPage treats
            // as a later page.
            pageNo = uri.getQueryParameter("pageno");
        }
    }

    private void initViewModel() {
        if (viewModel == null) {
            // The model comes from ViewModelProviders, so it outlives configuration changes. The
            // URL built next is the one observeFilters requests, so this has to run first.
            viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        }

        buildRequestUrl();
    }

    private void showEmpty() {
        // Swapping in an empty list through the diff clears every card before the empty view is
        // shown.
        videoAdapter.setNewDiffData(new BaseQuickDiffCallback<ItemBean>(Collections.emptyList()) {
            @Override
            protected boolean areItemsTheSame(@NonNull ItemBean oldItem, @NonNull ItemBean newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            protected boolean areContentsTheSame(@NonNull ItemBean oldItem, @NonNull ItemBean newItem) {
                return oldItem.equals(newItem);
            }
        });
        mEmptyView.setVisibility(View.VISIBLE);

    }

    private void trackBackButtonClick() {
        TrackParams trackParams = new TrackEventBuilder()
                .setTip("115.17.0.1.2968")
                .getParams();

        trackParams.putString("element_name", "回1屏");
        trackParams.putString("element_type", "btn");

        TrackController.INSTANCE.trackClick(trackParams);
    }

    private void trackItemClick(String pos, String id, String name, String type) {
        // Section id is "FI" plus statPath from its first '#' inclusive: "a#b" gives "FI#b". It
        // stays empty when there is no '#'.
        String sectionId = "";
        if (!TextUtils.isEmpty(statPath)) {
            int index = statPath.indexOf('#');
            if (index >= 0) {
                sectionId = "FI" + statPath.substring(index);
            }
        }

        new TrackEventBuilder()
                .setTipAt3("115.17.2.1.2996", pos)

                .setElementId(id)
                .setElementName(name)
                .setElementType(type)

                .setSectionId(sectionId)

                .track();
    }

    private void trackItemExposure(String pos, String id, String name, String type) {
        // Same section id rule as for clicks, applied to each position the exposure tracker
        // delivers.
        String sectionId = "";
        if (!TextUtils.isEmpty(statPath)) {
            int index = statPath.indexOf('#');
            if (index >= 0) {
                sectionId = "FI" + statPath.substring(index);
            }
        }

        new TrackEventBuilder()
                .setTipAt3("115.17.0.1.2792", pos)

                .setElementId(id)
                .setElementName(name)
                .setElementType(type)

                .setSectionId(sectionId)

                .trackClick();
    }

    private void trackPageView() {
        new TrackEventBuilder()
                .setBelongPage("筛选页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    @Override
    public void loadData() {
        // Runs observeFilters again, which refetches the tags and, through bindFilterTags,
        // restarts the video list.
        observeFilters();
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);

        // filterType is only consulted later, when bindFilterTags picks the preselected tags.
        filterType = intent.getStringExtra("filter_type");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_filter);
        // Views must be bound before initRecyclerView uses them.
        ButterKnife.bind(this);

        // Order matters: initRecyclerView creates videoAdapter, which initListeners attaches to.
        // initViewModel builds the URL that observeFilters requests.
        initRecyclerView();
        initListeners();
        initViewModel();
        observeFilters();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A page view is recorded on every resume, including returns from the detail screen.
        trackPageView();
    }
}
