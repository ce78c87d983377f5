/*
 * Shows the user's video play list. For a response whose playlistId is "0", it shows a
 * recommendation list instead, whose items the Add button can put into the play list. Loads run
 * one at a time through taskQueue: fetchHistory queues a LoadPlayListTask holding the current
 * loadedPageCount, runNextLoadTask takes it on a background executor and posts it to the main
 * thread, and the error, empty and loaded callbacks each call runNextLoadTask again. The next load
 * therefore starts only after the previous one answers. Shown rows are filtered for missing data
 * and the video blacklist, cached through MineModel and paged by the raw server page size.
 */
package com.xiaomi.children.mine.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.beans.IconBean;
import com.xiaomi.businesslib.beans.ImagesBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.children.mine.api.MediaRecordApi;
import com.xiaomi.children.mine.bean.AddPlayListBean;
import com.xiaomi.children.mine.bean.PlayListBean;
import com.xiaomi.children.mine.bean.VideoBeans;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.commonlib.function.OptionalValue;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.ThreadKt;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoPlayListFragment extends BaseHistoryFragment<PlayListBean, RichTextViewHolder<PlayListBean>> {
    private static final String TAG = "PlayListFragment";

    private static final String PLAY_LIST_KEY = "mitu_my_playlist";

    public static VideoPlayListFragment newInstance() {
        return new VideoPlayListFragment();
    }

    private MineModel viewModel;
    private BlackListModel hiddenItemManager;
    /**
     * Loads waiting to run, in the order fetchHistory queued them.
     */
    private LinkedBlockingQueue<LoadPlayListTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Non-null while a load chain is running, and cleared by runNextLoadTask when the queue
     * drains; volatile so its writes are seen by every thread that reads it.
     */
    private volatile Executor executor;

    /**
     * Turns every recommendation item into an AddPlayListBean and submits them in one request.
     * desc and content_desc are read back as the media id and cid because updatePlayListData
     * stored mi and ci there.
     */
    private void addToPlayList() {
        if (CollectionUtils.isNotEmpty(adapter2.getData())) {
            List<AddPlayListBean> beans = new ArrayList<>();
            for (ItemBean bean : adapter2.getData()) {
                AddPlayListBean item = new AddPlayListBean();
                // Long.parseLong throws NumberFormatException for a desc that is not a whole
                // number.
                item.mediaId = Long.parseLong(bean.desc);
                item.mediaName = bean.title;
                item.cid = bean.content_desc;
                item.timestamp = System.currentTimeMillis();
                beans.add(item);
            }

            viewModel.addPlayList2(beans, 0).observe(this, resource -> {
                // A null resource is ignored, as is one that is neither success nor error.
                if (resource != null) {
                    if (resource.isSuccess()) {
                        // After a successful add, the list reloads from the first page and one
                        // playlist track event is sent per added item.
                        loadedPageCount = 0;
                        loadHistoryData();

                        ToastUtils.showToast(R.string.mine_add_play_list_success);

                        for (AddPlayListBean bean : beans) {
                            new TrackEventBuilder()
                                    .setTip(ElementStat.buildPageIdAlt("0", "0", "0", "3943"))
                                    .setState("add")
                                    .setElementId(String.valueOf(bean.mediaId))
                                    .setElementName(bean.mediaName)
                                    .setElementType("album")
                                    .trackEvent("playlist");
                        }
                    } else if (resource.isError()) {
                        ToastUtils.showToast(R.string.mine_add_play_list_failed);
                    }
                }
            });
        }
        // The Add click is reported even when the recommendation list was empty and nothing was
        // sent.
        ElementStat.reportElement(getEntryType(), getSourceType(), 1,
                "2983", "", "", "",
                sbAdd.getText().toString());
    }

    @Override
    protected void fetchHistory() {
        enqueueLoadTask();
    }

    /**
     * Queues a load for the current loadedPageCount and starts the chain only if none is running;
     * a running chain reaches the new task once its current load answers.
     */
    private void enqueueLoadTask() {
        try {
            // The queue is unbounded, so put does not wait for space; if it is interrupted, the
            // task is only logged and never queued.
            taskQueue.put(new LoadPlayListTask(loadedPageCount));
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger2.error(TAG, "loadDataSignIn: ", e);
        }
        if (executor == null) {
            runNextLoadTask();
        }
    }

    // 串行执行队列中的加载任务
    private void runNextLoadTask() {
        // An empty queue ends the chain by clearing executor, which lets the next enqueueLoadTask
        // start a new one.
        if (taskQueue.isEmpty()) {
            executor = null;
            return;
        }
        if (executor == null) {
            executor = MainThreadUtils.backgroundExecutor();
        }
        // take runs on the background executor, and the task is handed back to the main executor
        // because LiveData.observe must be called on the main thread.
        executor.execute(() -> {
            try {
                LoadPlayListTask task = taskQueue.take();
                MainThreadUtils.mainExecutor().execute(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger2.error(TAG, "nextPlayListTask: ", e);
            }
        });
    }

    /**
     * One page request. mode is the loadedPageCount captured when the request was queued; 0
     * replaces the shown list, while any other value appends to it.
     */
    private class LoadPlayListTask implements Runnable {
        private int mode;

        LoadPlayListTask(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            viewModel.fetchAllPlaylistVideos(mode).observe(VideoPlayListFragment.this,
                    new FeedObserver<VideoBeans>() {
                        @Override
                        protected void onRequestError() {
                            // Errors and empty answers also advance the queue, so one failed page
                            // does not stall later loads.
                            runNextLoadTask();
                        }

                        @Override
                        protected void onEmptyData() {
                            runNextLoadTask();
                        }

                        @Override
                        protected boolean hasMoreData(VideoBeans data) {
                            // Exactly PAGE_SIZE rows counts as a full page that may have more
                            // behind it.
                            return data.listItemModels.size() == MediaRecordApi.PAGE_SIZE;
                        }

                        @Override
                        protected boolean isLoadMoreEnabled() {
                            // The page size decides load-more below, not the observer.
                            return false;
                        }

                        @Override
                        protected void onDataLoaded(VideoBeans data) {
                            Logger2.info(TAG, "loadData: success");
                            // Server page size before any local filtering decides paging.
                            int rawSize = data.listItemModels.size();

                            // Rows missing mediaInfo or mediaCiInfo are dropped, because
                            // updatePlayListData and the item click read them without checks.
                            List<PlayListBean> list = new ArrayList<>();
                            for (PlayListBean bean : data.listItemModels) {
                                if (null != bean.mediaInfo && null != bean.mediaCiInfo) {
                                    list.add(bean);
                                }
                            }
                            data.listItemModels = list;

                            // A playlistId of "0" clears the main list and routes the rows to the
                            // recommendation adapter; blacklist filtering and the paging below
                            // apply only to other responses.
                            if ("0".equals(data.playlistId)) {
                                loadedPageCount = 0;
                                adapter.clearData();
                                updatePlayListData(data.listItemModels);
                            } else {
                                // 过滤黑名单中的条目
                                Iterator<PlayListBean> iterator = data.listItemModels.iterator();
                                while (iterator.hasNext()) {
                                    PlayListBean listBean = iterator.next();
                                    // Rows whose mi is in the video blacklist are left out before
                                    // they reach the adapter.
                                    if (hiddenItemManager.isInVideoBlackList(listBean.mi)) {
                                        iterator.remove();
                                    }
                                }

                                if (mode == 0) {
                                    // The first page replaces the list through a diff against a
                                    // copy of the filtered rows, so rows equal to the ones already
                                    // shown get no change notification.
                                    List<PlayListBean> dataSource = new ArrayList<>(data.listItemModels);
                                    adapter.setNewDiffData(new BaseQuickDiffCallback<PlayListBean>(dataSource) {
                                        @Override
                                        protected boolean areItemsTheSame(@NonNull PlayListBean oldItem, @NonNull PlayListBean newItem) {
                                            return oldItem.equals(newItem);
                                        }

                                        @Override
                                        protected boolean areContentsTheSame(@NonNull PlayListBean oldItem, @NonNull PlayListBean newItem) {
                                            return oldItem.equals(newItem);
                                        }
                                    });
                                } else {
                                    adapter.addData(data.listItemModels);
                                }

                                // 缓存播放列表
                                List<PlayListBean> cacheSnapshot = new ArrayList<>(adapter.getData());
                                ThreadKt.executeSerial(() -> {
                                    // A copy of the adapter's list is cached, so later changes on
                                    // the main thread do not affect it.
                                    viewModel.cache.putObject("mine_model_playlist", (Serializable) cacheSnapshot);
                                });

                                // Paging uses rawSize, the count before filtering: a page of
                                // PAGE_SIZE rows with 3 dropped still shows PAGE_SIZE - 3 rows and
                                // keeps load-more on.
                                if (rawSize == MediaRecordApi.PAGE_SIZE) {
                                    adapter.setEnableLoadMore(true);
                                } else if (rawSize < MediaRecordApi.PAGE_SIZE) {
                                    // A short page means the end of the list; the check is posted
                                    // to the RecyclerView so the visible positions are read after
                                    // the new rows are handled.
                                    recyclerView.post(() -> {
                                        int dataSize = adapter.getData().size();
                                        int firstIndex = findFirstVisiblePosition(recyclerView);
                                        int lastIndex = findLastVisiblePosition(recyclerView);
                                        Logger2.info(TAG, "firstIndex: " + firstIndex);
                                        Logger2.info(TAG, "lastIndex: " + lastIndex);
                                        // A -1 from either lookup leaves load-more unchanged.
                                        if (firstIndex != -1 && lastIndex != -1) {
                                            int footLoadingCount = adapter.getFooterLayoutCount();
                                            // Index of the last row, the footer included. Example:
                                            // 5 items and 1 footer give 5 - 1 + 1 = 5.
                                            int lastDataIndex = dataSize - 1 + footLoadingCount;
                                            // If the first row and the last row (footer counted)
                                            // are both visible, everything fits on screen, so
                                            // load-more is turned off and no footer appears;
                                            // otherwise the end footer is shown.
                                            if ((firstIndex == 0) && (lastIndex == lastDataIndex)) {
                                                Logger2.info(TAG, "Do not show foot view");
                                                adapter.setEnableLoadMore(false);
                                            } else {
                                                adapter.setEnableLoadMore(true);
                                                adapter.loadMoreEnd();
                                            }
                                        }
                                    });
                                } else {
                                    // More than PAGE_SIZE rows is only logged, and load-more keeps
                                    // its state.
                                    Logger2.warn(TAG, "Request pageSize overflow: ");
                                }
                            }
                            // Runs for both branches, after which the queue moves on to the next
                            // load.
                            updateHistoryView();
                            runNextLoadTask();
                        }
                    });
        }
    }

    /**
     * Caches the given rows, then converts each into an ItemBean for the recommendation adapter.
     * It uses mediaName as the title, takes the poster url, puts mi in desc and stat.id, and puts
     * ci in content_desc for addToPlayList to read back.
     */
    private void updatePlayListData(List<PlayListBean> data) {
        ThreadKt.executeSerial(() -> {
            viewModel.cache.putObject("mine_model_playlist", (Serializable) data);
        });

        List<ItemBean> playLists = new ArrayList<>();
        for (PlayListBean bean : data) {
            // Rows without a posterUrl are skipped, so the recommendation list can be shorter than
            // the cached rows.
            if (bean.mediaCiInfo.posterUrl == null) {
                continue;
            }
            ItemBean itemBean = new ItemBean();
            ImagesBean imagesBean = new ImagesBean();
            IconBean iconBean = new IconBean();
            ItemBean.StatBean statBean = new ItemBean.StatBean();

            itemBean.parentBlockId = "";
            itemBean.parentTitle = "";
            itemBean.title = bean.mediaCiInfo.mediaName;
            iconBean.url = bean.mediaCiInfo.posterUrl.url;
            imagesBean.poster = iconBean;
            itemBean.images = imagesBean;
            itemBean.desc = String.valueOf(bean.mi);
            statBean.id = bean.mi;
            statBean.tp = "album";
            itemBean.stat = statBean;
            itemBean.content_desc = String.valueOf(bean.ci);

            playLists.add(itemBean);
        }

        // Load-more is enabled and then ended at once below, so the list shows its end state
        // instead of asking for another page.
        adapter2.setEnableLoadMore(true);

        List<ItemBean> dataSource = new ArrayList<>(playLists);
        adapter2.setNewDiffData(new BaseQuickDiffCallback<ItemBean>(dataSource) {
            @Override
            protected boolean areItemsTheSame(@NonNull ItemBean oldItem, @NonNull ItemBean newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            protected boolean areContentsTheSame(@NonNull ItemBean oldItem, @NonNull ItemBean newItem) {
                return oldItem.equals(newItem);
            }
        });
        adapter2.loadMoreEnd();
    }

    /**
     * Watches the video blacklist for the view's lifetime and removes newly blacklisted rows from
     * the shown play list. If that empties the list, loading restarts from page 0, the visible
     * rows of both lists are rebound and the sign-in and empty hints are set again.
     */
    private void observeRemovedMedia() {
        hiddenItemManager.getVideoBlackList().observe(getViewLifecycleOwner(), beans -> {
            if (null == beans) return;

            // remove items
            Iterator<PlayListBean> iterator = adapter.getData().iterator();
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list, and the single notifyDataSetChanged below covers every removal at once.
            while (iterator.hasNext()) {
                PlayListBean bean = iterator.next();
                if (hiddenItemManager.isInVideoBlackList(bean.mi)) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();

            if (adapter.getData().size() == 0) {
                // 本地数据已清空，重新拉取云端数据
                loadedPageCount = 0;
                loadHistoryData();
                adapter.bindVisibleItems(recyclerView);
                adapter2.bindVisibleItems(rvRecommend);
                setHintTexts(getString(R.string.mine_play_list_need_signin),
                        getString(R.string.mine_play_list_empty));
            }
        });
    }

    @Override
    public void onSupportVisible() {
        // Reset before super.onSupportVisible so any load it triggers starts at the first page.
        loadedPageCount = 0;
        super.onSupportVisible();

        setHintTexts(getString(R.string.mine_play_list_need_signin),
                getString(R.string.mine_play_list_empty));
    }

    @Override
    protected String getHistoryKey() {
        return PLAY_LIST_KEY;
    }

    @NonNull
    @Override
    protected String getItemModule() {
        // Module id sent with the item click stats of both lists.
        return "2984";
    }

    @NonNull
    @Override
    public String getSourceType() {
        return "3";
    }

    @NonNull
    @Override
    protected String getSignInModule() {
        return "2987";
    }

    @NonNull
    @Override
    protected String getEmptyModule() {
        return "2788";
    }

    /**
     * Reports an exposure of the Add button each time it is asked, and always answers true.
     */
    @Override
    protected boolean shouldShowAddButton() {
        ElementStat.reportElement(getEntryType(), getSourceType(), 1,
                "3019", "", "", "",
                sbAdd.getText().toString(), "btn");
        return true;
    }

    @Override
    protected void onLoadMore() {
        loadHistoryData();
    }

    /**
     * Registers the play-list row holder at height 106 with ITEM_RATIO, and makes a row click open
     * the video detail page and report the click.
     */
    @Override
    protected void setAdapter(MultiItemQuickAdapter<PlayListBean, RichTextViewHolder<PlayListBean>> adapter) {
        adapter.registerViewType(PlayListBean.VIEW_TYPE,
                view -> new PlayListViewHolder(this, view, 106, ITEM_RATIO),
                R.layout.item_ratio_layout);

        adapter.setOnItemClickListener((itemAdapter, itemView, position) -> {
            ThreadKt.executeSerial(() -> {
                // The click work runs on ThreadKt's serial executor and reads the row by position
                // when it runs.
                PlayListBean bean = this.adapter.getData().get(position);

                // The index sent is one less than loadedPageCount, e.g. 2 gives 1 and 0 gives -1.
                int page = loadedPageCount - 1;
                Router.RouterBuilder builder = Router.getInstance().newBuilder("/vdetail")
                        .setCopyright(bean.mediaInfo.hasCopyRight)
                        .appendString("mediaId", bean.mi)
                        .appendString("ci", bean.ci)
                        .appendLong("playListId", 1L)
                        .appendInt("index", page);
                Logger2.infoFormat(TAG, "PlayList click: mi=%s, ci=%s, page=%d",
                        bean.mi, bean.ci, page);
                builder.go();

                ElementStat.reportElement(getEntryType(), getSourceType(), position,
                        getItemModule(), "", "", bean.mi,
                        OptionalValue.of(bean)
                                .map(item -> item.mediaCiInfo)
                                .map(info -> info.videoName)
                                .orElse(""), "album");
            });
        });
    }

    @Override
    protected void showLoading() {
        // The check runs on the main thread, and loading shows only when both lists are empty, so
        // a reload keeps rows already on screen.
        MainThreadUtils.mainExecutor().execute(() -> {
            if (adapter.getData().isEmpty() && adapter2.getData().isEmpty()) {
                showState(StatefulFrameLayout.State.LOADING);
            }
        });
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // A recommendation click opens the album detail page by stat.id and reports it; items
        // without stat do neither.
        adapter2.setOnItemClickListener((quickAdapter, view, position) -> {
            ThreadKt.executeSerial(() -> {
                ItemBean bean = this.adapter2.getData().get(position);

                // 跳转播放专辑
                if (bean.stat == null) return;
                Router.getInstance().newBuilder("/vdetail")
                        .appendString("mediaId", bean.stat.id)
                        .appendLong("playListId", 1L)
                        .go();

                ElementStat.reportItemBean(getEntryType(), getSourceType(), position,
                        getItemModule(), bean);
            });
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops loads still waiting in the queue when the view goes away.
        taskQueue.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MineModel is scoped to the activity, so its cache is shared with other fragments of that
        // activity; viewModel and hiddenItemManager must be set before any load or blacklist
        // callback runs.
        viewModel = ViewModelProviders.of(activity).get(MineModel.class);
        hiddenItemManager = BlackListModel.getInstance();

        sbAdd.setOnClickListener((v) -> addToPlayList());
        // Needs hiddenItemManager, so it comes after the assignment above.
        observeRemovedMedia();

        setHorizontal(true);
    }
}
