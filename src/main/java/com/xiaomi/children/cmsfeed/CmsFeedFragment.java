/*
 * Shows a paged CMS feed in a vertical RecyclerView, as two-column cards or single-column
 * text-image rows. parseArguments derives the base URL and the asset identity. loadData or init
 * asks CmsViewModel for the first page and observes it with CmsFeedFirstPageCallback, while
 * onLoadMore requests feedUrl and observes it with CmsFeedPageCallback. Every page passes through
 * addBlocks, which both fills the adapter and moves feedUrl to the next page's URL or to null,
 * which ends paging. Click and exposure tracking, visibility tracking and many protected hooks let
 * subclasses shape the page.
 */
package com.xiaomi.children.cmsfeed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.beans.MoreBean;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.VisibilityCallback;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.children.app.SignFeedFragment;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.stat.StatReporter;
import com.xiaomi.children.R;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;

import java.util.Set;

/**
 * 通用的cms feed fragment
 */
public class CmsFeedFragment extends SignFeedFragment<MultiItemData, BindDataViewHolder<MultiItemData>> {

    /**
     * 单列（zone模式）
     */
    public static final int ROWS_SINGLE = 1;

    /**
     * 双列
     */
    public static final int ROWS_DOUBLE = 2;

    /**
     * Card ratio used in two-column mode when the arguments carry no EXTRA_RATIO.
     */
    private static final float RATIO_DEFAULT = 1.88f;

    /**
     * Fixed ratio passed to every single-column TextImageViewHolder.
     */
    private static final float RATIO_TEXT_IMAGE = 0.6866f;

    /**
     * Read with ROWS_DOUBLE as the default; any other value takes the single-column path in
     * addBlocks.
     */
    public static final String EXTRA_FILTER_ROWS = "extra_filter-rows";

    /**
     * 卡片的高宽比，适用于双列模式的card布局
     */
    public static final String EXTRA_RATIO = "extra_ratio";

    /**
     * 标题
     */
    public static final String EXTRA_TITLE = "extra_title";

    /**
     * 专题Id
     */
    public static final String EXTRA_ASSET_ID = "extra_asset_id";

    private static final String TAG = "CmsFeedFragment";

    /**
     * Only ROWS_DOUBLE is tested, so every other value behaves as single-column.
     */
    private int rows = ROWS_DOUBLE;

    private float ratio;

    protected String title;

    protected String assetId;

    /**
     * assetId with every run of non-digits removed; it is the second argument of each tracking
     * tip.
     */
    protected String numericAssetId;

    /**
     * The feed's page name and type for the items' tracking (the tab or topic this feed is).
     */
    protected String assetName;

    protected String assetType;

    /**
     * The id the feed was opened under (the tab's block id), used in the page-view event id.
     */
    protected String feedTag;

    /**
     * Digits kept from the starting feed URL by StatReporter.keepDigits.
     */
    protected String source;

    private CmsViewModel viewModel;

    /**
     * Set by the first onPause and never cleared, so every later onResume re-notifies the visible
     * items with auto-play on.
     */
    private boolean needRefreshOnResume;

    /**
     * The starting feed URL without its pageno parameter; init restarts paging from here.
     */
    protected String baseUrl;

    /**
     * URL of the next request: the starting URL, then each page's meta.more, and null once a page
     * has none.
     */
    protected String feedUrl;

    /**
     * True from init until the first-page callback handles a usable answer; that is how a reload
     * is told apart from a first load.
     */
    boolean loading;

    /**
     * Whether the page is shown (between onSupportVisible and onSupportInvisible).
     */
    protected boolean visible;

    /**
     * How many first pages have been loaded into the list.
     */
    protected int loadCount;

    /**
     * The list of the feed, the view the state and background hooks lay out.
     */
    protected View mContentView;

    /**
     * Both callbacks pass the page's content block here. feedUrl is updated first, so the next
     * onLoadMore requests the following page or ends paging.
     */
    final void addBlocks(BlockBean bean) {
        if (bean.meta != null && !TextUtils.isEmpty(bean.meta.more)) {
            feedUrl = bean.meta.more;
        } else {
            feedUrl = null;
        }

        if (rows == ROWS_DOUBLE) {
            // 双列模式
            for (int i = 0; i < bean.blocks.size(); ) {
                BlockBean block = bean.blocks.get(i);
                if (isEmptyBlock(block)) {
                    bean.blocks.remove(i);
                    continue;
                }
                if (BlockBean.isErrBlock(block)) {
                    // Blocks that BlockBean.isErrBlock accepts are rebuilt as a card by
                    // convertItemsToBlock with the configured ratio; all other blocks are added as
                    // they are.
                    adapter.addData(BlockBean.convertItemsToBlock(block, ratio));
                } else {
                    adapter.addData(block);
                }
                i++;
            }
        } else {
            // 单列模式
            for (int i = 0; i < bean.blocks.size(); ) {
                BlockBean block = bean.blocks.get(i);
                if (isEmptyBlock(block)) {
                    bean.blocks.remove(i);
                    continue;
                }
                if (BlockBean.isErrBlock(block)) {
                    // In single-column mode such blocks add their items as separate rows, while
                    // other blocks are added whole.
                    adapter.addData(block.items);
                } else {
                    adapter.addData(block);
                }
                i++;
            }
        }
    }

    /**
     * A null block, null items and zero items all count as empty.
     */
    private static boolean isEmptyBlock(BlockBean block) {
        return block == null || block.items == null || block.items.size() == 0;
    }

    /**
     * Tells each visible row that implements VisibilityCallback whether auto-play is allowed: true
     * on resume, false while scrolling.
     */
    private void updateVisibleItems(boolean enableAutoPlay) {
        if (linearLayoutManager == null) {
            return;
        }

        int startIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int endIndex = linearLayoutManager.findLastVisibleItemPosition();
        for (int i = startIndex; i <= endIndex; i++) {
            View view = linearLayoutManager.findViewByPosition(i);
            // Positions with no view, or views without the callback, are skipped by the instanceof
            // test.
            if (view instanceof VisibilityCallback) {
                ((VisibilityCallback) view).onVisibilityChanged(enableAutoPlay);
            }
        }
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // These keys must match what newInstance and putAssetArgs write.
        rows = bundle.getInt(EXTRA_FILTER_ROWS, ROWS_DOUBLE);
        feedUrl = bundle.getString("feed_api");
        ratio = bundle.getFloat(EXTRA_RATIO, RATIO_DEFAULT);
        baseUrl = feedUrl;
        Uri uri = Uri.parse(feedUrl);
        if (uri != null) {
            // The query is rebuilt only when a non-empty pageno exists; e.g.
            // "…/feed?id=7&pageno=2" gives the base URL "…/feed?id=7". The other parameters keep
            // their order, and a repeated key keeps only its first value.
            String pageNo = uri.getQueryParameter("pageno");
            if (!TextUtils.isEmpty(pageNo)) {
                // 有页码参数，基础url不要页码
                Uri.Builder builder = uri.buildUpon();
                builder.clearQuery();
                Set<String> queryParameters = uri.getQueryParameterNames();
                for (String key : queryParameters) {
                    if (!"pageno".equals(key)) {
                        builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                }
                baseUrl = builder.build().toString();
            }
        }
        title = bundle.getString(EXTRA_TITLE);
        assetId = bundle.getString(EXTRA_ASSET_ID);
        // Same digit stripping as in the first-page callback; e.g. "a12b3" becomes "123".
        numericAssetId = assetId != null ? assetId.replaceAll("[^\\d]+", "") : null;
        // The tracking name and tag default to the title and asset id from the arguments.
        assetName = title;
        feedTag = assetId;
        source = StatReporter.keepDigits(feedUrl);
    }

    /**
     * Writes the title and asset id under the keys parseArguments reads; a null bundle is returned
     * unchanged.
     */
    public static Bundle putAssetArgs(Bundle bundle, String assetId, String title) {
        if (bundle != null) {
            bundle.putString(CmsFeedFragment.EXTRA_ASSET_ID, assetId);
            bundle.putString(CmsFeedFragment.EXTRA_TITLE, title);
        }
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cms_feed;
    }

    /**
     * The ViewModel is fetched lazily here and in onLoadMore, scoped to this fragment. Each call
     * starts a new request and attaches a new observer to the returned LiveData.
     */
    private void loadFirstPage() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(CmsViewModel.class);
        }

        LiveData<Resource<BlockBean>> apiResult = viewModel.loadFeed(feedUrl);
        apiResult.observe(this, new CmsFeedFirstPageCallback(this));
    }

    private void reportItemClick(ItemBean itemBean, int position) {
        // Clicks use getStatId as the page id, which is empty unless a subclass overrides it. The
        // position is sent as a decimal string.
        String clickPageId = getStatId();
        new TrackEvents.EventBuilder()
                .buildTip(clickPageId, numericAssetId, itemBean.getRealBlockId(), position + "")
                .setElementId(itemBean.getRealId())
                .setElementName(itemBean.getElementName())
                .setElementType(itemBean.stat != null ? itemBean.stat.tp : "")
                .setSectionId(itemBean.parentBlockId)
                .setSectionName(itemBean.parentTitle)
                .setAssetName(title)
                .setAssetId(assetId)
                .trackClick();
    }

    private void reportItemExpose(ItemBean itemBean, int position) {
        // Exposures use getPageId instead; all other fields match a click.
        String exposePageId = getPageId();
        new TrackEvents.EventBuilder()
                .buildTip(exposePageId, numericAssetId, itemBean.getRealBlockId(), position + "")
                .setElementId(itemBean.getRealId())
                .setElementName(itemBean.getElementName())
                .setElementType(itemBean.stat != null ? itemBean.stat.tp : "")
                .setSectionId(itemBean.parentBlockId)
                .setSectionName(itemBean.parentTitle)
                .setAssetName(title)
                .setAssetId(assetId)
                .trackExpose();
    }

    @Override
    public void onPause() {
        super.onPause();
        needRefreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            // Skipped on the first resume, since nothing has been paused yet.
            updateVisibleItems(true);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the page becomes visible, a page view is reported through onVisible.
        visible = true;
        onVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        visible = false;
    }

    protected void onFeedItemClick(View view, ItemBean item) {
        // A target URL wins over an intent, and only the URL route passes the item id and
        // content_desc on as the next page's asset id and title.
        if (item != null && item.target != null) {
            if (!TextUtils.isEmpty(item.target.url)) {
                Router.getInstance()
                        .builder(item.target.url)
                        .withString(EXTRA_ASSET_ID, item.id)
                        .withString(EXTRA_TITLE, item.content_desc)
                        .navigate();
            } else if (item.target.params != null && !TextUtils.isEmpty(item.target.params.intent)) {
                Router.getInstance()
                        .builder(item.target.params.intent)
                        .navigate();
            } else {
                Logger2.error(TAG, "oncardviewitemclick url params is null");
            }
            // Reported whenever the item and target exist, even when neither route was usable.
            reportItemClick(item, item.position);
        } else {
            Logger2.error(TAG, "oncardviewitemclick param null");
        }
    }

    protected void onItemGuardCheck(View view, ItemBean item) {
        // Passes the item and the host activity to BlackListHelper.confirmAdd.
        BlackListHelper.confirmAdd(item, activity);
    }

    protected void onMoreClick(View view, MoreBean loadMoreBean) {
        // Uses the same URL-then-intent order as item clicks, but passes no extras and records no
        // tracking.
        if (loadMoreBean != null && loadMoreBean.target != null) {
            if (!TextUtils.isEmpty(loadMoreBean.target.url)) {
                Router.getInstance()
                        .builder(loadMoreBean.target.url)
                        .navigate();
            } else if (loadMoreBean.target.params != null && !TextUtils.isEmpty(loadMoreBean.target.params.intent)) {
                Router.getInstance()
                        .builder(loadMoreBean.target.params.intent)
                        .navigate();
            } else {
                Logger2.error(TAG, "onCardViewMoreClick url params is null");
            }
        } else {
            Logger2.error(TAG, "onCardViewMoreClick param null");
        }
    }

    @Override
    protected void setAdapter(MultiItemQuickAdapter<MultiItemData, BindDataViewHolder<MultiItemData>> adapter) {
        if (!isPreloadEnabled()) {
            // With preloading off, the next page is requested only at the very end of the list.
            adapter.setPreLoadNumber(0);
        }
        registerItemProviders(adapter);
    }

    /**
     * The item types of the feed: single items (one-column mode) and blocks as cards.
     */
    protected void registerItemProviders(MultiItemQuickAdapter<MultiItemData, BindDataViewHolder<MultiItemData>> adapter) {
        // 单列模式的block item
        adapter.registerBinder(new ItemBinder<ItemBean, TextImageViewHolder<ItemBean>>(R.layout.item_one_text_image_view) {
            @Override
            protected TextImageViewHolder<ItemBean> createViewHolder(View view) {
                // Single-column rows use the fixed text-image ratio; clicks and guard checks route
                // back to this fragment.
                return new TextImageViewHolder<>(view, RATIO_TEXT_IMAGE,
                        (v, item) -> onFeedItemClick(v, item),
                        (v, item) -> onItemGuardCheck(v, item), this);
            }

            @Override
            protected void convert(TextImageViewHolder<ItemBean> holder, ItemBean item) {
                holder.bindData(item);
            }
        });

        // 双列模式的block
        adapter.registerBinder(new ItemBinder<BlockBean, CardViewHolder<BlockBean>>(R.layout.adapter_item_card) {
            @Override
            protected CardViewHolder<BlockBean> createViewHolder(View view) {
                // Cards also report each item's exposure through reportItemExpose; the two false
                // flags are passed as they stand.
                return new CardViewHolder<>(view,
                        (v, item) -> onFeedItemClick(v, item),
                        (v, item) -> onItemGuardCheck(v, item),
                        (item, position) -> reportItemExpose(item, position),
                        this, false, false);
            }

            @Override
            protected void convert(CardViewHolder<BlockBean> holder, BlockBean item) {
                holder.bindData(item);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = recyclerView;
        if (shouldShowTitle()) {
            // The title starts empty until the first page supplies the block title.
            setTitle("");
        }
    }

    @Override
    protected void onSignedIn(UserInfo userInfo) {
        onUserInfoLoaded(userInfo);
    }

    @Override
    protected void onSignedOut() {
        onLogout();
    }

    /**
     * The signed-in user's info is there (at page creation or on a sign-in).
     */
    protected void onUserInfoLoaded(UserInfo userInfo) {
    }

    /**
     * The user signed out (or nobody is signed in at page creation).
     */
    protected void onLogout() {
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvStream;
    }

    @Override
    protected void loadData() {
        loadFirstPage();
    }

    /**
     * Reloads from the first page, after removing what refreshing replaces.
     */
    @Override
    protected void refreshData() {
        // Items are removed first; init then resets loading and feedUrl and requests the first
        // page again.
        removeTrailingItems();
        init();
    }

    public void onRefresh() {
        refreshData();
    }

    /**
     * Removes the items a refresh loads again (all of them here).
     */
    protected void removeTrailingItems() {
        adapter.removeRange(0, adapter.getDataSize() - 1);
    }

    protected void init() {
        // Set before the request, so the first-page callback treats the answer as a reload and
        // calls onLoadStart.
        loading = true;
        // Restarting from baseUrl drops any pageno the starting URL had.
        feedUrl = baseUrl;
        loadFirstPage();
    }

    @Override
    protected void onLoadMore() {
        // A null feedUrl means the last page had no meta.more, so paging ends without a request.
        if (feedUrl == null) {
            adapter.loadMoreEnd();
            return;
        }
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(CmsViewModel.class);
        }

        LiveData<Resource<BlockBean>> apiResult = viewModel.loadFeed(feedUrl);
        // Later pages go to CmsFeedPageCallback, which only appends blocks.
        apiResult.observe(this, new CmsFeedPageCallback(this));
    }

    /**
     * The feed lays its blocks out one under the other.
     */
    @Override
    protected LinearLayoutManager createLinearLayoutManager() {
        // Kept in the field as well, because updateVisibleItems reads the visible range from it.
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        return linearLayoutManager;
    }

    @Override
    protected float getItemSpacing() {
        return 12f;
    }

    @Override
    public void onScrolledHook(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolledHook(recyclerView, dx, dy);
        // While the list scrolls, visible items are told that auto-play is off.
        updateVisibleItems(false);
    }

    /**
     * 用于子类配置扩展的行为
     * @return 点击的页面id
     */
    protected String getStatId() {
        return "";
    }

    /**
     * 用于子类配置扩展的行为
     * @return 曝光的页面id
     */
    protected String getPageId() {
        return "";
    }

    /**
     * The id of the feed's exposure as a whole; null when it has none.
     */
    @Nullable
    protected String getExposureId() {
        return null;
    }

    /**
     * 是否在fragment最上方显示标题栏，默认显示
     * @return 是否显示标题栏
     */
    protected boolean shouldShowTitle() {
        return true;
    }

    /**
     * The page became visible.
     */
    protected void onVisible() {
        reportPageView();
    }

    /**
     * Reports that the page was seen; nothing here.
     */
    protected void reportPageView() {
    }

    /**
     * 首页数据返回且不是重新加载时调用
     */
    protected void onFeedReady() {
        // Counts first loads only; a reload goes through onLoadStart instead.
        loadCount++;
    }

    /**
     * The data of the first page is in the list (a first load or a reload).
     */
    protected void onDataLoaded() {
    }

    protected void onLoadStart() {
    }

    /**
     * The state of the page changed (the ordinal of StatefulFrameLayout.State).
     */
    protected void onStateChanged(int state) {
    }

    @Override
    public void showState(com.xiaomi.businesslib.view.StatefulFrameLayout.State state) {
        super.showState(state);
        // Subclasses receive the state as its ordinal.
        onStateChanged(state.ordinal());
    }

    protected boolean shouldRecalRows() {
        return false;
    }

    /**
     * The feed has a background picture.
     */
    protected void onBackgroundChanged(String url) {
    }

    /**
     * Tints the back-to-start button (over a background picture).
     */
    protected void setTopButtonColor(int color) {
        // Does nothing when the view is gone or the layout has no back_to_start_view.
        View topButton = getView() != null ? getView().findViewById(R.id.back_to_start_view) : null;
        if (topButton != null) {
            topButton.getBackground().setTint(color);
        }
    }

    /**
     * The feed's own block (its title and id), once the first page is in.
     */
    @Nullable
    protected BlockBean getBlockBean() {
        return blockBean;
    }

    /**
     * The whole first-page response, replaced by the first-page callback on each usable load; it
     * stays null until then.
     */
    private BlockBean blockBean;

    void setBlockBean(BlockBean blockBean) {
        this.blockBean = blockBean;
    }

    /**
     * Loads the feed when it is first shown (true) rather than when its view is made.
     */
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * Pages with a refresh schedule watch the app going to the background.
     */
    protected boolean isMonitorEnabled() {
        return false;
    }

    /**
     * Loads the next page before the end of the list is reached.
     */
    protected boolean isPreloadEnabled() {
        return true;
    }

    protected boolean hasStickyHeader() {
        return true;
    }

    protected float getScrollRatio() {
        return 1f;
    }
}
