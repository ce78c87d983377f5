/*
 * Base for play-history pages: it shows a sign-in prompt, the history grid or an empty
 * placeholder, and it pages in a horizontal list of recommended items through CmsViewModel.
 * loadHistoryData is the entry point. It runs on visibility (except once after an orientation
 * change), after sign-in and sign-out events, and on reload clicks. It either shows the sign-in
 * prompt or calls the subclass's fetchHistory. updateHistoryView picks the history list or the
 * placeholder from the adapter's contents, and when the list is empty it starts recommendation
 * paging. That paging keeps its state in nextPageUrl, isFirstPage, blockId and blockTitle.
 */
package com.xiaomi.children.mine.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.app.FeedFragment;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.utils.GridLayoutManagerWrapper;
import com.xiaomi.businesslib.utils.LinearLayoutManagerWrapper;
import com.xiaomi.businesslib.view.GridSpacesDecoration;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.analytics.PageStatProvider;
import com.xiaomi.children.analytics.StatConstants;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.cmsfeed.CmsViewModel;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.param.TrackParams;


import java.util.List;

/**
 * 播放历史页面的基类
 */
public abstract class BaseHistoryFragment<T extends MultiItemData, K extends BindDataViewHolder<T>> extends FeedFragment<T, K> implements PageStatProvider {
    private static final String TAG = "BaseHistoryFragment";
    /**
     * Prefix for the first recommendation page; getHistoryKey is appended to form its URL.
     */
    private static final String HISTORY_URL_PREFIX = "/tv/lean/fl/forcode?id=";

    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;
    @BindView(R.id.rvRecommend)
    RecyclerView rvRecommend;
    @BindView(R.id.groupEmpty)
    Group groupEmpty;
    @BindView(R.id.groupSignIn)
    Group groupSignIn;
    @BindView(R.id.llHistoryEmpty)
    View llHistoryEmpty;
    @BindView(R.id.sbAdd)
    TextView sbAdd;
    @BindView(R.id.sbSignIn)
    TextView sbSignIn;
    @BindView(R.id.tvHistoryEmpty)
    TextView tvHistoryEmpty;
    @BindView(R.id.tvSignInInfo)
    TextView tvSignInInfo;
    @BindView(R.id.audio_emtpy_iv)
    View audioEmptyImage;

    @BindView(R.id.audio_emtpy_tv)
    TextView audioEmptyTv;  //分类为音频的播放历史，为空时状态下面文字不同


    /**
     * 推荐内容的参数
     */
    protected MultiItemQuickAdapter<ItemBean, TextImageViewHolder<ItemBean>> adapter2;
    private CmsViewModel cmsViewModel;
    protected String blockId = "";//推荐内容的blockId，第一封装的数据里面拿(第一页的数据)
    protected String blockTitle = "";//推荐内容的blockTitle，第一封装的数据里面拿(第一页的数据)
    /**
     * Set during construction, so getHistoryKey runs before any subclass constructor body. It
     * becomes null once the server reports no further page, and onLoadMore2 treats null as the end
     * of the list.
     */
    private String nextPageUrl = HISTORY_URL_PREFIX + getHistoryKey();
    /**
     * Cleared by the first page that has blocks; that page enables load-more and records blockId
     * and blockTitle.
     */
    private boolean isFirstPage = true;

    /**
     * Set in onPageCreated; configuration changes that arrive before it are ignored.
     */
    private boolean isCreated;

    /**
     * Last known orientation, starting as landscape. It is compared with each new configuration to
     * detect a rotation.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;

    private BlackListModel guardianManager = BlackListModel.getInstance();

    /**
     * 是否跳过 visible 时候展示数据.
     */
    private boolean skipVisibleRefresh;

    protected static final float ITEM_RATIO = 1.882353f;
    private static final float ITEM_RATIO_SMALL = 1.468254f;
    protected static final int ITEM_RADIUS = 106;

    /**
     * Key appended to HISTORY_URL_PREFIX to build the first recommendation page URL.
     */
    protected abstract String getHistoryKey();

    //音频列表是否为空， 默认为非空， 子类继续
    protected boolean isAudioEmpty() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvHistory;
    }

    @Nullable
    @Override
    protected Integer getEmptyBackgroundColor() {
        return getResources().getColor(R.color.mainPageBg);
    }

    /**
     * 登录和退出登录后重新加载历史记录.
     */
    private void subscribeAccountEvents() {
        LiveEventBus.get(AccountEvent.SignIn.class).observe(this, signIn -> {
            if (signIn == null) {
                return;
            }

            if (signIn.getStatus() == 0) {
                // 重新登录
                loadedPageCount = 0;
                loadHistoryData();
            }
        });

        LiveEventBus.get(AccountEvent.SignOut.class).observe(this, signOut -> {
            if (signOut == null) {
                return;
            }

            if (signOut.getStatus() == 0) {
                // 退出登录
                loadHistoryData();
            }
        });
    }

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        subscribeAccountEvents();
        isCreated = true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logger2.info(TAG, "onVisible: %s, %b", getHistoryKey(), skipVisibleRefresh);
        if (skipVisibleRefresh) {
            skipVisibleRefresh = false;
            return;
        }
        loadHistoryData();

        adapter.bindVisibleItems(recyclerView);
        adapter2.bindVisibleItems(rvRecommend);
    }

    /**
     * Not logged in shows the prompt and fetches nothing; logged in delegates to the subclass.
     */
    protected void loadHistoryData() {
        if (!Account.INSTANCE.isLogin()) {
            showSignInPrompt();
        } else {
            fetchHistory();
        }
    }

    protected abstract void fetchHistory();

    /**
     * Lets subclasses set the texts of the sign-in prompt and the empty placeholder.
     */
    protected void setHintTexts(String signInMessage, String emptyMessage) {
        tvSignInInfo.setText(signInMessage);
        tvHistoryEmpty.setText(emptyMessage);
    }

    /**
     * 未登陆的状态
     */
    private void showSignInPrompt() {
        groupSignIn.postDelayed(() -> groupSignIn.setVisibility(View.VISIBLE), 20);
        groupEmpty.setVisibility(View.GONE);
        llHistoryEmpty.setVisibility(View.GONE);
        rvHistory.setVisibility(View.GONE);
    }

    /**
     * 更新历史记录和占位图的显示.
     */
    protected void updateHistoryView() {
        if (adapter.getData().isEmpty()) {
            onLoadMore2();
            showHistoryEmpty();
        } else {
            showHistory();
        }
    }

    /**
     * 展示历史记录
     */
    private void showHistory() {
        Logger2.debug(TAG, "showHistory: ");
        groupSignIn.setVisibility(View.GONE);
        groupEmpty.setVisibility(View.GONE);
        llHistoryEmpty.setVisibility(View.GONE);
        audioEmptyImage.setVisibility(View.GONE);
        audioEmptyTv.setVisibility(View.GONE);
        rvHistory.setVisibility(View.VISIBLE);
    }

    /**
     * 展示没有历史记录的 Empty 图.
     */
    private void showHistoryEmpty() {
        Logger2.debug(TAG, "showHistoryEmpty: ");
        groupSignIn.setVisibility(View.GONE);

        if (isAudioEmpty()) {
            audioEmptyImage.setVisibility(View.VISIBLE);
            audioEmptyTv.setVisibility(View.VISIBLE);
        } else {
            groupEmpty.setVisibility(View.VISIBLE);
            llHistoryEmpty.setVisibility(View.VISIBLE);
            sbAdd.setVisibility(shouldShowAddButton() ? View.VISIBLE : View.GONE);
        }

        rvHistory.setVisibility(View.GONE);
    }

    protected boolean shouldShowAddButton() {
        return false;
    }

    @Override
    protected LinearLayoutManager createLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        return linearLayoutManager;
    }

    /**
     * Two rows that scroll sideways, so items fill columns of two.
     */
    @Override
    protected GridLayoutManager createGridLayoutManager() {
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(activity, 2);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        return gridLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        int top = ScreenUtils.dpToPx(40f);
        int left = ScreenUtils.dpToPx(9f);
        return new GridSpacesDecoration(0, top, top, 2, left);
    }

    @Override
    protected boolean usesLinearLayout() {
        return false;
    }

    @Override
    protected void loadData() {
        //no-op
    }

    /**
     * Load-more callback for the recommendation list. It depends on cmsViewModel, which
     * onActivityCreated sets. Audio pages load no recommendations.
     */
    protected void onLoadMore2() {
        if (!isAudioEmpty()) {
            if (nextPageUrl == null) {
                adapter2.loadMoreEnd();
                return;
            }

            // Each call observes a new LiveData from the view model. A page that an earlier call
            // already added is not added again.
            String pageUrl = nextPageUrl;
            cmsViewModel.loadFeed(pageUrl).observe(this, response -> {
                // A response is dropped once nextPageUrl has moved past the URL this call
                // requested. For example, if page A's observer fires again after A's result set
                // nextPageUrl to B, A is not added a second time.
                if (response == null || !pageUrl.equals(nextPageUrl)) {
                    return;
                }

                if (response.isSuccess() && response.data != null) {
                    BlockBean blockBean = BlockBean.getContentBlock(response.data);

                    // A null content block leaves the load-more state unchanged.
                    if (blockBean != null) {
                        if (blockBean.meta != null && !TextUtils.isEmpty(blockBean.meta.more)) {
                            nextPageUrl = blockBean.meta.more;
                        } else {
                            nextPageUrl = null;
                        }

                        if (CollectionUtils.isNotEmpty(blockBean.blocks)) {
                            if (isFirstPage) {
                                isFirstPage = false;
                                adapter2.setEnableLoadMore(true);
                                if (!TextUtils.isEmpty(response.data.id)) {
                                    blockId = response.data.id;
                                }
                                if (!TextUtils.isEmpty(response.data.title)) {
                                    blockTitle = response.data.title;
                                }
                            }

                            // Only the first block's items are used, and they are appended to
                            // the list.
                            List<ItemBean> items = blockBean.blocks.get(0).items;
                            adapter2.addData(items);
                        }

                        // With no further URL the list is marked finished; otherwise it can ask
                        // for the next page.
                        if (nextPageUrl == null) {
                            adapter2.loadMoreEnd();
                        } else {
                            adapter2.loadMoreComplete();
                        }
                    }
                    return;
                }

                // Responses that are neither a success with data nor an error, such as an
                // in-progress state, change nothing.
                if (response.isError()) {
                    adapter2.loadMoreFail();
                }
            });
        }
    }

    /**
     * Width-to-height ratio handed to each recommendation view holder; subclasses may override it.
     */
    protected float getImageRatio() {
        return ITEM_RATIO;
    }

    @Override
    protected void refreshData() {
        // Sends a click event for the back-to-first-screen element. It is skipped only when
        // getPageName returns an empty string, which the value here never is.
        if (!TextUtils.isEmpty(getPageName())) {
            TrackParams params = new TrackEventBuilder()
                    .setTip(getPageName())
                    .getParams();
            params.putString("element_name", "回1屏");
            params.putString("element_type", "btn");
            TrackController.INSTANCE.trackClick(params);
        }
    }

    @Override
    protected String getPageName() {
        return "115.4.0.1.2963";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, so onLoadMore2 must not run before this point.
        cmsViewModel = ViewModelProviders.of(this).get(CmsViewModel.class);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isCreated) {
            return;
        }

        Logger2.verbose(TAG, "onConfigChange: %s, %d, %d", getHistoryKey(), orientation, newConfig.orientation);
        // A rotation sets the flag, and any other change clears it. For example, landscape to
        // portrait sets it, and a later change that stays in portrait clears it.
        skipVisibleRefresh = orientation != newConfig.orientation;

        orientation = newConfig.orientation;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.verbose(TAG, "onResume: %s, %b", getHistoryKey(), skipVisibleRefresh);
    }

    @OnClick(R.id.sbSignIn)
    public void onViewClicked(View v) {
        // The only sign-in click handler. It starts login and reports the button text under
        // getSignInModule with position 1.
        if (v.getId() == R.id.sbSignIn) {
            Account.INSTANCE.login();
            ElementStat.reportElement(getEntryType(), getSourceType(), 1, getSignInModule(), "", "", "", sbSignIn.getText().toString());
        }
    }

    protected void setupListeners() {
        adapter2.setOnLoadMoreListener(this::onLoadMore2, rvRecommend);
        // Load-more stays off until the first page with blocks arrives in onLoadMore2.
        adapter2.setEnableLoadMore(false);
        adapter2.setOnItemClickListener((adapter1, view, position) -> {

            ItemBean item = adapter2.getData().get(position);

            // Items without stat data are ignored, since the detail route needs stat.id as
            // mediaId.
            if (item.stat == null) {
                return;
            }

            Router.getInstance().newBuilder("/vdetail")
                    .withString("mediaId", item.stat.id)
                    .navigate();
            ElementStat.reportItemBean(getEntryType(), getSourceType(), position, getItemModule(), item);
        });
        adapter2.setOnItemLongClickListener((adapter, view, position) -> {
            // Returning true consumes the long press, so no click follows it.
            BlackListHelper.confirmAdd(adapter2.getData().get(position), activity);
            return true;
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any use of the bound view fields below.
        ButterKnife.bind(this, view);

        adapter2 = new MultiItemQuickAdapter<>();
        rvRecommend.setAdapter(adapter2);
        rvRecommend.setLayoutManager(createLinearLayoutManager());
        int top = ScreenUtils.dpToPx(40f);
        int left = ScreenUtils.dpToPx(9f);
        // One span: the grid's spacing as a single row.
        rvRecommend.addItemDecoration(new GridSpacesDecoration(0, top, top, 1, left));
        // Each holder gets the current getImageRatio and ITEM_RADIUS at creation.
        adapter2.registerViewType(ViewTypeConstants.VIEW_TYPE,
                (View itemView) -> new BaseHistoryViewHolder(this, itemView, getImageRatio(), ITEM_RADIUS), R.layout.item_one_text_image_view);

        //setupListeners
        setupListeners();

        setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {
            }

            @Override
            public void onReloadClick() {
                loadHistoryData();
            }
        });

        setBackToTopView(view.findViewById(R.id.back_to_start_view));

        // All prompt and placeholder views start hidden until loadHistoryData or updateHistoryView
        // decides which one to show.
        groupSignIn.setVisibility(View.GONE);
        groupEmpty.setVisibility(View.GONE);
        llHistoryEmpty.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    public String getEntryType() {
        return "4";
    }

    /**
     * 各个埋点 ID， 子类提供.
     */
    @StatConstants.PageIds
    @NonNull
    protected abstract String getItemModule();

    @StatConstants.PageIds
    @NonNull
    protected abstract String getSignInModule();

    @StatConstants.PageIds
    @NonNull
    protected abstract String getEmptyModule();

    /**
     * The cast must match the layout manager installed on the given RecyclerView, or a
     * ClassCastException follows.
     */
    protected int findFirstVisiblePosition(RecyclerView recyclerView) {
        if (usesLinearLayout()) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            return ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    protected int findLastVisiblePosition(RecyclerView recyclerView) {
        if (usesLinearLayout()) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else {
            return ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    }
}
