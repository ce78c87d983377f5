package com.xiaomi.children.mine.view;

import org.jetbrains.annotations.NotNull;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.ExecutorUtils;
import com.xiaomi.businesslib.beans.IconBean;
import com.xiaomi.businesslib.beans.ImagesBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.model.FavoriteRepository;
import com.xiaomi.children.mine.bean.AddPlayListBean;
import com.xiaomi.children.mine.bean.PlayListBean;
import com.xiaomi.children.mine.bean.VideoBeans;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.children.stat.StatReporter;
import com.xiaomi.commonlib.util.OptionalValue;
import com.xiaomi.library.util.Logger;
import com.xiaomi.library.util.RunUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Audio playlist loaded in pages of 50. Page loads are queued and run strictly one after another.
 * The recommend adapter holds the items offered for adding to the list.
 */
public class AudioPlayListFragment extends BaseHistoryFragment<PlayListBean, RichTextViewHolder<PlayListBean>> {
    private static final String TAG = "PlayListFragment";

    private MineModel mineModel;
    private FavoriteRepository contentFilter;
    /**
     * Pending page loads. While executor is non-null a chain is in progress; null means idle, and
     * the next enqueueLoad starts a new chain.
     */
    private LinkedBlockingQueue<PageLoadTask> taskQueue = new LinkedBlockingQueue<>();
    private volatile Executor executor;

    /**
     * @param itemBeans 构建一下adapter的item集合
     */
    private void buildPlayListItems(List<PlayListBean> itemBeans) {
        // The list is cached in full, including entries skipped below for lacking a poster. The
        // cast requires the list to be Serializable.
        RunUtils.run(() -> mineModel.cache.put("mine_model_audio_playlist",
                (Serializable) itemBeans));

        List<ItemBean> items = new ArrayList<>();

        for (PlayListBean item : itemBeans) {
            // Every item must have a non-null mediaCiInfo; only a missing posterUrl is skipped.
            if (item.mediaCiInfo.posterUrl == null) {
                continue;
            }
            ItemBean itemBean = new ItemBean();
            ImagesBean images = new ImagesBean();

            IconBean poster = new IconBean();
            ItemBean.StatBean stat = new ItemBean.StatBean();

            itemBean.parentBlockId = "";
            itemBean.parentTitle = "";
            itemBean.title = item.mediaCiInfo.mediaName;
            poster.url = item.mediaCiInfo.posterUrl.url;
            images.poster = poster;
            itemBean.images = images;
            // desc carries mi as a decimal string, which submitPlayList parses back with
            // Long.parseLong. content_desc carries ci and becomes cid.
            itemBean.desc = String.valueOf(item.mi);
            stat.id = item.mi;
            stat.tp = "album";

            itemBean.stat = stat;
            itemBean.content_desc = String.valueOf(item.ci);
            items.add(itemBean);
        }

        //添加完所有item

        recommendAdapter.setEnableLoadMore(true);

        recommendAdapter.setNewDiffData(new BaseQuickDiffCallback<ItemBean>(new ArrayList<>(items)) {
            @Override
            protected boolean areItemsTheSame(@NonNull ItemBean item1, @NonNull ItemBean item2) {
                return item1.equals(item2);
            }

            @Override
            protected boolean areContentsTheSame(@NonNull ItemBean item1, @NonNull ItemBean item2) {
                return item1.equals(item2);
            }
        });
        // The recommendations form a single page, so the end footer is shown right away.
        recommendAdapter.loadMoreEnd();
    }

    private void observePlayListChanges() {
        this.contentFilter.getFilterLiveData().observe(this, v -> {
            if (v == null) {
                return;
            }

            for (Iterator<PlayListBean> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
                PlayListBean bean = iterator.next();
                if (contentFilter.isFiltered(bean.mi)) {
                    iterator.remove();
                }
            }

            adapter.notifyDataSetChanged();
            // Accept the empty state change
            if (adapter.getData().size() == 0) {
                refreshData();
                adapter.attachRecyclerView(recyclerView);
                recommendAdapter.attachRecyclerView(rvRecommend);
                setEmptyTexts(getString(R.string.mine_play_list_need_signin), getString(R.string.mine_play_audio_empty));
            }
        });
    }

    public static AudioPlayListFragment createPlayListFragment() {
        return new AudioPlayListFragment();
    }

    // Pages load one after another: the next queued task starts once the previous one has finished
    private void runNextTask() {
        // Resetting executor to null is what lets enqueueLoad restart the chain later.
        if (taskQueue.isEmpty()) {
            this.executor = null;
        } else {
            if (executor == null) {
                executor = ExecutorUtils.backgroundExecutor();
            }
            this.executor.execute(() -> {
                try {
                    // take() blocks on the background thread. The task itself is handed to the
                    // main executor because LiveData.observe must be called on the main thread.
                    PageLoadTask task = taskQueue.take();
                    ExecutorUtils.mainExecutor().execute(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "nextPlayListTask: ", e);
                }
            });
        }
    }

    private void enqueueLoad() {
        try {
            // The page number is captured at enqueue time from loadedPages. On this unbounded
            // queue, put does not wait for space.
            taskQueue.put(new PageLoadTask(loadedPages));
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.error(TAG, "loadDataSignIn: ", e);
        }
        // While a chain is running, the current task's completion calls runNextTask, so a second
        // start here would run two loads at once.
        if (executor == null) {
            runNextTask();
        }
    }

    private class PageLoadTask implements Runnable {

        private int page;

        PageLoadTask(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Every outcome (success, empty, failed) must end in runNextTask. An outcome that did
            // not would leave the queue stalled with executor still set.
            mineModel.getAudioPlayList(page).observe(AudioPlayListFragment.this, new FeedObserver<VideoBeans>() {
                @Override
                protected boolean isShowLoading() {
                    return false;
                }

                @Override
                protected boolean isEmpty(VideoBeans response) {
                    return response.listItemModels.isEmpty();
                }

                @Override
                protected void onSuccess(VideoBeans body) {
                    Logger.debug(TAG, "loadData: success");
                    //从后台拉去过滤无媒资信息的条目
                    List<PlayListBean> itemList = new ArrayList<>();
                    for (PlayListBean item : body.listItemModels) {
                        // Entries lacking mediaInfo or radioCiInfo are dropped before the filter
                        // pass.
                        if (item.mediaInfo != null && item.radioCiInfo != null) {
                            itemList.add(item);
                        }
                    }
                    body.listItemModels = itemList;

                    for (Iterator<PlayListBean> iterator = body.listItemModels.iterator(); iterator.hasNext(); ) {
                        PlayListBean bean = iterator.next();
                        if (contentFilter.isFiltered(bean.mi)) {
                            iterator.remove();
                        }
                    }

                    // Page 0 replaces the list; any later page is appended.
                    if (page == 0) {
                        adapter.setNewDiffData(new BaseQuickDiffCallback<PlayListBean>(new ArrayList<>(body.listItemModels)) {
                            @Override
                            protected boolean areItemsTheSame(@NonNull PlayListBean item1, @NonNull PlayListBean item2) {
                                return item1.equals(item2);
                            }

                            @Override
                            protected boolean areContentsTheSame(@NonNull PlayListBean item1, @NonNull PlayListBean item2) {
                                return item1.equals(item2);
                            }
                        });
                    } else {
                        adapter.addData(body.listItemModels);
                    }

                    // The whole merged adapter list is cached, not just this page.
                    RunUtils.run(() -> mineModel.cache.put("mine_model_audio_playlist",
                            (Serializable) adapter.getData()));

                    // 50 is the page size. A full page means more may follow, and 37 items means
                    // this was the last page. More than 50 is only logged.
                    if (body.listItemModels.size() == 50) {
                        adapter.setEnableLoadMore(true);
                    } else if (body.listItemModels.size() < 50) {
                        //已加载完所有数据
                        recyclerView.post(() -> {
                            int dataCount = adapter.getData().size();
                            int firstIndex = findFirstVisiblePosition(recyclerView);
                            int lastIndex = findLastVisiblePosition(recyclerView);
                            Logger.debug(TAG, "firstIndex: " + firstIndex);
                            Logger.debug(TAG, "lastIndex: " + lastIndex);
                            if (firstIndex != -1 && lastIndex != -1) {
                                int footerView = adapter.getFooterLayoutCount();
                                // The footer count is subtracted. With 12 items and one footer,
                                // the whole list counts as visible only when the last visible
                                // position is 10.
                                if (firstIndex == 0 && lastIndex == dataCount - 1 - footerView) {
                                    Logger.debug(TAG, "Do not show foot view");
                                    adapter.setEnableLoadMore(false);
                                } else {
                                    adapter.setEnableLoadMore(true);
                                    adapter.loadMoreEnd();
                                }
                            }
                        });
                    } else {
                        Logger.warn(TAG, "Request pageSize overflow: ");
                    }
                    // 加载完数据后，显示刷新列表
                    onDataLoaded();

                    runNextTask();
                }

                @Override
                protected void onEmpty() {
                    runNextTask();
                }

                @Override
                protected void onFailed() {
                    runNextTask();
                }
            });
        }
    }

    @Override
    public void showSignInEmpty() {
        // The page counter is reset so the next load after sign-in starts again at page 0.
        this.loadedPages = 0;
        super.showSignInEmpty();
        setEmptyTexts(getString(R.string.mine_play_list_need_signin), getString(R.string.mine_play_audio_empty));
    }

    @NotNull
    @Override
    public String getSourceId() {
        return "3";
    }

    @Override
    protected float getItemRatio() {
        return 1.0F;
    }

    @Override
    protected boolean isRatioFixed() {
        return true;
    }

    @Override
    protected void loadData() {
        enqueueLoad();
    }

    @Override
    protected boolean onInputClick() {
        StatReporter.reportElement(getStatPage(),
                getSourceId(),
                1,
                "3019",
                "",
                "",
                "",
                sbAdd.getText().toString(),
                "btn");
        return true;
    }

    @Override
    protected void onReload() {
        refreshData();
    }

    @Override
    protected void setupAdapter(MultiItemQuickAdapter<PlayListBean, RichTextViewHolder<PlayListBean>> adapter) {
        adapter.registerItemType(PlayListBean.VIEW_TYPE, view -> new AudioPlayListViewHolder(this, view, 106, getItemRatio()), R.layout.item_ratio_layout);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            RunUtils.run(() -> {
                PlayListBean content = this.adapter.getData().get(position);
                // The last loaded page is passed, not the clicked item's page. With loadedPages 2,
                // index is 1.
                int page = loadedPages - 1;
                Router.Builder builder = Router.getInstance().build("/vdetail").setFlag(true).withParam("mediaId", content.mi)
                        .withParam("ci", content.ci).withLong("playListId", 2L).withInt("mediaType", 3)
                        .withInt("index", page);
                Logger.debugFormat(TAG, "PlayList click: mi=%s, ci=%s, page=%d", content.mi, content.ci, page);
                builder.navigate();
                // Falls back to "" when mediaCiInfo or its videoName is null.
                StatReporter.reportElement(getStatPage(), getSourceId(), position, getReportPageId(), "", "", content.mi, OptionalValue.of(content).map(item -> item.mediaCiInfo).map(info -> info.videoName).orElse(""), "album");
            });
        });
    }

    @Override
    protected void showLoadingIfEmpty() {
        // The view state is changed on the main executor. Loading is shown only while both lists
        // are empty.
        ExecutorUtils.mainExecutor().execute(() -> {
            if (adapter.getData().isEmpty() && recommendAdapter.getData().isEmpty()) {
                showState(StatefulFrameLayout.State.LOADING);
            }
        });
    }

    @Override
    protected void onPrefetch() {

    }

    @Override
    protected void setupItemClick() {
        super.setupItemClick();
        recommendAdapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            RunUtils.run(() -> {
                ItemBean bean = recommendAdapter.getData().get(position);
                // Recommendations without stat have no id to open and are ignored.
                if (bean.stat == null) {
                    return;
                }
                Router.getInstance().build("/vdetail").withParam("mediaId", bean.stat.id).withLong("playListId", 2L).withInt("mediaType", 3).navigate();
                StatReporter.reportItemBean(getStatPage(), getSourceId(), position, getReportPageId(), bean);
            });
        });
    }

    /**
     * 提交添加项目至播放列表接口
     */
    private void submitPlayList() {
        // The add request is sent only when there are recommendations. The button click below is
        // reported in either case.
        if (CollectionUtils.isNotEmpty(recommendAdapter.getData())) {
            List<AddPlayListBean> playListBeans = new ArrayList<>();

            for (ItemBean item : recommendAdapter.getData()) {
                AddPlayListBean bean = new AddPlayListBean();
                // Throws NumberFormatException if desc is not a whole number, which is why
                // buildPlayListItems must keep storing mi there.
                bean.mediaId = Long.parseLong(item.desc);
                bean.mediaName = item.title;
                bean.cid = item.content_desc;
                playListBeans.add(bean);
            }

            mineModel.addPlayList(playListBeans, 3).observe(this, response -> {
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    // After a successful add, the list reloads from page 0. Per-item add events
                    // are reported only on success.
                    loadedPages = 0;
                    refreshData();
                    ToastUtils.show(R.string.mine_add_play_list_success);
                    // 统计成功的项目
                    for (AddPlayListBean bean : playListBeans) {
                        new TrackEventBuilder().setTip(StatReporter.buildAltKey("0", "0", "0",
                                "3943"))
                                .setOperation("add")
                                .setElementId(String.valueOf(bean.mediaId))
                                .setElementName(bean.mediaName)
                                .setElementType("album")
                                .trackEvent("playlist");
                    }
                } else if (response.isFailed()) {
                    ToastUtils.show(R.string.mine_add_play_list_failed);
                }
            });
        }
        StatReporter.reportElement(getStatPage(), getSourceId(), 1, "2983", "", "", "", sbAdd.getText().toString());
    }

    @NotNull
    @Override
    protected String getReportPageId() {
        return "2984";
    }

    @NotNull
    @Override
    protected String getReportSlotId() {
        return "2987";
    }

    @NotNull
    @Override
    protected String getReportBlockId() {
        return "2788";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Page loads still queued are dropped with the view, so none starts observing after the
        // view is gone.
        taskQueue.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mineModel = ViewModelProviders.of(activity).get(MineModel.class);
        contentFilter = FavoriteRepository.getInstance();
        // sbAdd is used only after super.onViewCreated has run.
        sbAdd.setOnClickListener(v -> submitPlayList());
        observePlayListChanges();
        audioEmptyTv.setText(R.string.mine_play_audio_empty);
        setHorizontal(true);
    }

    @Override
    protected String getHistoryCacheKey() {
        return "mitu_my_playlist";
    }
}
