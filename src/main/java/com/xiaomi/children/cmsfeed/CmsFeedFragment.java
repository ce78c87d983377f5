package com.xiaomi.children.cmsfeed;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.beans.MoreBean;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindableData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemViewDelegate;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.businesslib.view.refresh.adapter.multi.VisibilityCallback;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.children.app.SignFeedFragment;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.stat.StatReporter;
import com.xiaomi.children.R;
import com.xiaomi.commonlib.http.ApiResult;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;

import java.util.Set;

/**
 * 通用的cms feed fragment
 */
public class CmsFeedFragment extends SignFeedFragment<BindableData, BindDataViewHolder<BindableData>> {

    /**
     * 单列（zone模式）
     */
    public static final int ROWS_SINGLE = 1;

    /**
     * 双列
     */
    public static final int ROWS_DOUBLE = 2;

    private static final float RATIO_DEFAULT = 1.88f;

    private static final float RATIO_TEXT_IMAGE = 0.6866f;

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

    private static final String TAG3 = "CmsFeedFragment";

    private int rows = ROWS_DOUBLE;

    private float ratio;

    protected String title;

    protected String assetId;

    protected String numericAssetId;

    protected String source;

    private CmsViewModel viewModel;

    private boolean needRefreshOnResume;

    protected String baseUrl;

    protected String feedUrl;

    boolean loading;

    /**
     * feedUrl becomes the next-page link, or null when meta has none. The page callbacks treat
     * null as the last page.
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
                    // In two-column mode an error block is rebuilt as a card block using the
                    // configured height-to-width ratio.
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
                    // In one-column mode an error block's items are added one by one instead of as
                    // a block.
                    adapter.addData(block.items);
                } else {
                    adapter.addData(block);
                }
                i++;
            }
        }
    }

    /**
     * Null blocks, and blocks with null or no items, are never shown.
     */
    private static boolean isEmptyBlock(BlockBean block) {
        return block == null || block.items == null || block.items.size() == 0;
    }

    private void updateVisibleItems(boolean enableAutoPlay) {
        if (layoutManager == null) {
            return;
        }

        int startIndex = layoutManager.y2();
        int endIndex = layoutManager.C2();
        // The range is inclusive of endIndex. Views that do not implement VisibilityCallback are
        // skipped.
        for (int i = startIndex; i <= endIndex; i++) {
            View view = layoutManager.S(i);
            if (view instanceof VisibilityCallback) {
                ((VisibilityCallback) view).onVisibilityChanged(enableAutoPlay);
            }
        }
    }

    @Override
    protected void onArgumentsLoaded(Bundle bundle) {
        super.onArgumentsLoaded(bundle);
        // rows defaults to two columns and ratio to 1.88 when the arguments do not set them.
        rows = bundle.getInt(EXTRA_FILTER_ROWS, ROWS_DOUBLE);
        feedUrl = bundle.getString("feed_api");
        ratio = bundle.getFloat(EXTRA_RATIO, RATIO_DEFAULT);
        baseUrl = feedUrl;
        // Uri.parse needs a non-null string, so "feed_api" must be present in the arguments.
        Uri uri = Uri.parse(feedUrl);
        if (uri != null) {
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
        numericAssetId = assetId != null ? assetId.replaceAll("[^\\d]+", "") : null;
        source = StatReporter.keepDigits(feedUrl);
    }

    /**
     * A null bundle is returned as null with nothing stored.
     */
    public static Bundle putAssetArgs(Bundle bundle, String assetId, String title) {
        if (bundle != null) {
            bundle.putString(CmsFeedFragment.EXTRA_ASSET_ID, assetId);
            bundle.putString(CmsFeedFragment.EXTRA_TITLE, title);
        }
        return bundle;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_cms_feed;
    }

    /**
     * The view model is created once and reused. Each call observes a fresh result with the
     * first-page callback.
     */
    private void loadData2() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(CmsViewModel.class);
        }

        LiveData<ApiResult<BlockBean>> apiResult = viewModel.loadFeed(feedUrl);
        apiResult.observe(this, new CmsFeedFirstPageCallback(this));
    }

    private void reportItemClick(ItemBean itemBean, int i) {
        String tipByFirst = getExposePageId();
        new TrackEvents.EventBuilder()
                .buildTip(tipByFirst, numericAssetId, itemBean.getRealBlockId(), i + "")
                .setElementId(itemBean.getRealId())
                .setElementName(itemBean.getElementName())
                .setElementType(itemBean.stat != null ? itemBean.stat.tp : "")
                .setSectionId(itemBean.parentBlockId)
                .setSectionName(itemBean.parentTitle)
                .setAssetName(title)
                .setAssetId(assetId)
                .trackClick();
    }

    private void reportItemExpose(ItemBean itemBean, int i) {
        String clickPageId = getClickPageId();
        new TrackEvents.EventBuilder()
                .buildTip(clickPageId, numericAssetId, itemBean.getRealBlockId(), i + "")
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
        // Marks that visible items must be told to resume autoplay on the next resume.
        needRefreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            updateVisibleItems(true);
        }
        // Runs on every resume, whether or not a pause came first.
        onFeedLoaded();
    }

    protected void onItemClick2(View view, ItemBean item) {
        if (item != null && item.target != null) {
            // A target url wins over a params intent, and only the url route forwards the item's
            // id and description. The click is reported even when neither route exists.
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
                Logger2.error(TAG3, "oncardviewitemclick url params is null");
            }
            reportItemClick(item, item.position);
        } else {
            Logger2.error(TAG3, "oncardviewitemclick param null");
        }
    }

    protected void onItemGuardCheck(View view, ItemBean item) {
        BlackListHelper.addBlackListFromItem(item, activity);
    }

    protected void onMoreClick(View view, MoreBean loadMoreBean) {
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
                Logger2.error(TAG3, "onCardViewMoreClick url params is null");
            }
        } else {
            Logger2.error(TAG3, "onCardViewMoreClick param null");
        }
    }

    @Override
    protected void setAdapter(MultiItemQuickAdapter<BindableData, BindDataViewHolder<BindableData>> adapter) {
        // 单列模式的block item
        adapter.addItemType(ViewTypeConstants.TEXT_IMAGE,
                v -> new TextImageViewHolder<>(
                        v,
                        RATIO_TEXT_IMAGE,
                        (view, item) -> {
                            Logger2.debug(TAG3, "moreBean click: ");
                            onItemClick2(view, item);
                        },
                        (view, item) -> onItemGuardCheck(view, item)),
                R.layout.item_one_text_image_view);

        // 双列模式的block
        adapter.addDelegate(new ItemViewDelegate<BlockBean, CardViewHolder>(R.layout.adapter_item_card) {
            @Override
            protected CardViewHolder createViewHolder(View view) {
                CardViewHolder cardViewHolder =
                        new CardViewHolder<>(view,
                                (v, item) -> onItemClick2(view, item),
                                (v, item) -> onItemGuardCheck(view, item),
                                (item, position) -> reportItemExpose(item, position),
                                this);
                return cardViewHolder;
            }

            @Override
            protected void convert(CardViewHolder holder, BlockBean item) {
                holder.bindData(item);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isTitleEnabled()) {
            showTitle("");
        }
    }

    @Override
    protected void onSignedIn(UserInfo userInfo) {

    }

    @Override
    protected void onSignedOut() {

    }

    @Override
    protected int getListViewId() {
        return R.id.rvStream;
    }

    @Override
    protected void loadData() {
        loadData2();
    }

    /**
     * Restarts from the first page. loading=true makes the first-page callback call onLoadStart
     * instead of onFirstPageLoaded.
     */
    protected void init() {
        loading = true;
        feedUrl = baseUrl;
        loadData2();
    }

    /**
     * Fetches the link saved from the last page's meta.more. The page callback stops paging when
     * that link is null.
     */
    @Override
    protected void loadMore() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(CmsViewModel.class);
        }

        LiveData<ApiResult<BlockBean>> apiResult = viewModel.loadFeed(feedUrl);
        apiResult.observe(this, new CmsFeedPageCallback(this));
    }

    @Override
    protected float getSpacing() {
        return 12f;
    }

    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onListScrolled(recyclerView, dx, dy);
        System.currentTimeMillis();
        // Every scroll event tells visible items to stop autoplay.
        updateVisibleItems(false);
    }

    /**
     * 用于子类配置扩展的行为
     * @return 页面id
     */
    protected String getExposePageId() {
        // Page id for click tracking. An empty value is used unless a subclass overrides it.
        return "";
    }

    /**
     * 用于子类配置扩展的行为
     * @return 页面id
     */
    protected String getClickPageId() {
        // Page id for exposure tracking. An empty value is used unless a subclass overrides it.
        return "";
    }

    /**
     * 是否在fragment最上方显示标题栏，默认显示
     * @return 是否显示标题栏
     */
    protected boolean isTitleEnabled() {
        return true;
    }

    /**
     * onResume时调用
     */
    protected void onFeedLoaded() {

    }

    /**
     * 首页数据返回且不是重新加载时调用
     */
    protected void onFirstPageLoaded() {

    }

    /**
     * 配置列表布局
     * @param rows {@link #rows}
     */
    protected void adjustRowLayout(int rows) {

    }

    protected void onLoadStart() {

    }

    protected boolean needsRecal() {
        return false;
    }

    protected void onBackgroundLoaded(String url) {

    }

    protected boolean hasMore() {
        return false;
    }
}
