/*
 * Shows the user's audio playlist as a paged horizontal list. A recommend row (adapter2) is
 * offered for adding when the server reports the user's list as empty. fetchHistory queues a
 * PageLoadTask holding the current loadedPageCount, and runNextTask takes one task at a time on a
 * background executor and runs it on the main thread. Each task's callbacks call runNextTask
 * again, so a page starts only after the previous one has finished, and a null executor marks the
 * chain idle. Page 0 replaces the list through a diff, later pages are appended, and the merged
 * list is cached in mineModel.cache. Blacklisted media are dropped on load and whenever the audio
 * blacklist emits. submitPlayList adds the recommend items and reloads from page 0 on success.
 */
package com.xiaomi.children.mine.view;

import org.jetbrains.annotations.NotNull;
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
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.analytics.ElementStat;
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

public class AudioPlayListFragment extends BaseHistoryFragment<PlayListBean, RichTextViewHolder<PlayListBean>> {
    private static final String TAG = "PlayListFragment";

    private MineModel mineModel;
    private BlackListModel contentFilter;
    /**
     * Pending page loads in FIFO order. onDestroyView clears them.
     */
    private LinkedBlockingQueue<PageLoadTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Non-null while a load chain is running; runNextTask sets it to null once the queue is empty.
     * It is volatile so writes are seen across threads without locking.
     */
    private volatile Executor executor;

    /**
     * @param itemBeans 构建一下adapter的item集合
     */
    private void buildPlayListItems(List<PlayListBean> itemBeans) {
        // Caches the recommend list on ThreadKt's serial thread under the same key as the user's
        // playlist. The Serializable cast needs a serializable list; the ArrayList built in
        // onDataLoaded satisfies it.
        ThreadKt.executeSerial(() -> mineModel.cache.putObject("mine_model_audio_playlist",
                (Serializable) itemBeans));

        List<ItemBean> items = new ArrayList<>();

        // Each bean with a poster becomes an ItemBean: desc holds mi as text and content_desc
        // holds ci, so mi 123 and ci 4 give "123" and "4". submitPlayList reads these fields back.
        for (PlayListBean item : itemBeans) {
            // Items with a missing mediaCiInfo or posterUrl are skipped.
            if (item.mediaCiInfo == null || item.mediaCiInfo.posterUrl == null) {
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
            itemBean.desc = String.valueOf(item.mi);
            stat.id = item.mi;
            stat.tp = "album";

            itemBean.stat = stat;
            itemBean.content_desc = String.valueOf(item.ci);
            items.add(itemBean);
        }

        //添加完所有item

        adapter2.setEnableLoadMore(true);

        // Both callbacks use equals, so ItemBean.equals decides what counts as moved or changed.
        adapter2.setNewDiffData(new BaseQuickDiffCallback<ItemBean>(new ArrayList<>(items)) {
            @Override
            protected boolean areItemsTheSame(@NonNull ItemBean item1, @NonNull ItemBean item2) {
                return item1.equals(item2);
            }

            @Override
            protected boolean areContentsTheSame(@NonNull ItemBean item1, @NonNull ItemBean item2) {
                return item1.equals(item2);
            }
        });
        // The whole recommend row arrives at once, so load-more is marked ended straight away.
        adapter2.loadMoreEnd();
    }

    private void observePlayListChanges() {
        // Works like the history blacklist observer but matches on mi, and it is tied to the view
        // lifecycle.
        this.contentFilter.getAudioBlackList().observe(getViewLifecycleOwner(), beans -> {
            if (beans == null) {
                return;
            }

            for (Iterator<PlayListBean> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
                PlayListBean bean = iterator.next();
                if (contentFilter.isInAudioBlackList(bean.mi)) {
                    iterator.remove();
                }
            }

            adapter.notifyDataSetChanged();
            // Accept the empty state change
            if (adapter.getData().size() == 0) {
                // Once the list is emptied, the page counter is reset, loading restarts from page
                // 0, and the visible rows of both lists are bound again.
                loadedPageCount = 0;
                loadHistoryData();
                adapter.bindVisibleItems(recyclerView);
                adapter2.bindVisibleItems(rvRecommend);
                setHintTexts(getString(R.string.mine_play_list_need_signin), getString(R.string.mine_play_audio_empty));
            }
        });
    }

    public static AudioPlayListFragment newInstance() {
        return new AudioPlayListFragment();
    }

    // Pages load one after another: the next queued task starts once the previous one has finished
    private void runNextTask() {
        // An empty queue clears executor, which marks the chain idle so the next enqueueLoad
        // starts a new one.
        if (taskQueue.isEmpty()) {
            this.executor = null;
        } else {
            if (executor == null) {
                executor = MainThreadUtils.backgroundExecutor();
            }
            // take() blocks, so it runs on the background executor. The task is handed to the main
            // executor because it calls LiveData.observe, which must run on the main thread.
            this.executor.execute(() -> {
                try {
                    PageLoadTask task = taskQueue.take();
                    MainThreadUtils.mainExecutor().execute(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger2.error(TAG, "nextPlayListTask: ", e);
                }
            });
        }
    }

    private void enqueueLoad() {
        try {
            // The page number is captured at enqueue time from loadedPageCount. On this unbounded
            // queue, put does not wait for space.
            taskQueue.put(new PageLoadTask(loadedPageCount));
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger2.error(TAG, "loadDataSignIn: ", e);
        }
        // Starts a chain only when idle. Otherwise the new task waits in the queue until the
        // running task's callback calls runNextTask. For two quick loads, the first starts the
        // chain and the second runs after the first has finished.
        if (executor == null) {
            runNextTask();
        }
    }

    private class PageLoadTask implements Runnable {

        /**
         * Fixed when the task is created, so a later change to loadedPageCount does not affect a
         * task already queued.
         */
        private int page;

        PageLoadTask(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            mineModel.fetchPlaylistVideos(page).observe(AudioPlayListFragment.this, new FeedObserver<VideoBeans>() {
                @Override
                protected boolean hasMoreData(VideoBeans response) {
                    // A full page of PAGE_SIZE items means more may follow.
                    return response.listItemModels.size() == MediaRecordApi.PAGE_SIZE;
                }

                @Override
                protected boolean isLoadMoreEnabled() {
                    // The page size decides load-more below, not the observer.
                    return false;
                }

                @Override
                protected void onDataLoaded(VideoBeans body) {
                    Logger2.debug(TAG, "loadData: success");
                    // Server page size before any local filtering decides paging.
                    int rawSize = body.listItemModels.size();
                    //从后台拉去过滤无媒资信息的条目
                    List<PlayListBean> itemList = new ArrayList<>();
                    for (PlayListBean item : body.listItemModels) {
                        // Only items that have both mediaInfo and radioCiInfo are kept. If the
                        // server returns PAGE_SIZE items and 2 lack them, rawSize is still
                        // PAGE_SIZE, so load-more stays on.
                        if (item.mediaInfo != null && item.radioCiInfo != null) {
                            itemList.add(item);
                        }
                    }
                    body.listItemModels = itemList;

                    // An empty list of the user's comes back as the list to offer (id "0"), shown
                    // in the recommend row for adding, as the video list does.
                    if (VideoBeans.RECOMMEND_LIST_ID.equals(body.playlistId)) {
                        // This branch clears the user list, fills the recommend row and still
                        // calls runNextTask before returning, so the queued loads keep moving.
                        loadedPageCount = 0;
                        adapter.clearData();
                        buildPlayListItems(body.listItemModels);
                        updateHistoryView();
                        runNextTask();
                        return;
                    }

                    // The blacklist filter runs only for the user's own list; the recommend branch
                    // above has already returned.
                    for (Iterator<PlayListBean> iterator = body.listItemModels.iterator(); iterator.hasNext(); ) {
                        PlayListBean bean = iterator.next();
                        if (contentFilter.isInAudioBlackList(bean.mi)) {
                            iterator.remove();
                        }
                    }

                    // Page 0 replaces the list through a diff and any other page is appended. This
                    // relies on the queue running pages in order.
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

                    // The whole merged adapter list is cached, not just this page. A copy is
                    // cached, so later changes on the main thread do not affect it.
                    List<PlayListBean> cacheSnapshot = new ArrayList<>(adapter.getData());
                    ThreadKt.executeSerial(() -> mineModel.cache.putObject("mine_model_audio_playlist",
                            (Serializable) cacheSnapshot));

                    // A full page turns on load-more, and scrolling to the end then calls
                    // onLoadMore, which calls loadHistoryData.
                    if (rawSize == MediaRecordApi.PAGE_SIZE) {
                        adapter.setEnableLoadMore(true);
                    } else if (rawSize < MediaRecordApi.PAGE_SIZE) {
                        //已加载完所有数据
                        recyclerView.post(() -> {
                            int dataCount = adapter.getData().size();
                            int firstIndex = findFirstVisiblePosition(recyclerView);
                            int lastIndex = findLastVisiblePosition(recyclerView);
                            Logger2.debug(TAG, "firstIndex: " + firstIndex);
                            Logger2.debug(TAG, "lastIndex: " + lastIndex);
                            if (firstIndex != -1 && lastIndex != -1) {
                                int footerCount = adapter.getFooterLayoutCount();
                                // The footer count is added. With 12 items and one footer,
                                // the whole list counts as visible only when the last visible
                                // position is 12.
                                if (firstIndex == 0 && lastIndex == dataCount - 1 + footerCount) {
                                    Logger2.debug(TAG, "Do not show foot view");
                                    adapter.setEnableLoadMore(false);
                                } else {
                                    adapter.setEnableLoadMore(true);
                                    adapter.loadMoreEnd();
                                }
                            }
                        });
                    } else {
                        // A page larger than PAGE_SIZE is only logged and load-more is left
                        // unchanged.
                        Logger2.warn(TAG, "Request pageSize overflow: ");
                    }
                    // 加载完数据后，显示刷新列表
                    updateHistoryView();

                    // Calling this last in every callback, including the empty and error ones
                    // below, means a failed page does not stall the pages queued behind it.
                    runNextTask();
                }

                @Override
                protected void onEmptyData() {
                    runNextTask();
                }

                @Override
                protected void onRequestError() {
                    runNextTask();
                }
            });
        }
    }

    @Override
    public void onSupportVisible() {
        // The page counter is reset so the next load starts again at page 0.
        this.loadedPageCount = 0;
        // The counter is reset before super.onSupportVisible, so any load that super call starts
        // already sees 0.
        super.onSupportVisible();
        setHintTexts(getString(R.string.mine_play_list_need_signin), getString(R.string.mine_play_audio_empty));
    }

    @NotNull
    @Override
    public String getSourceType() {
        return "3";
    }

    @Override
    protected float getImageRatio() {
        return 1.0F;
    }

    @Override
    protected void fetchHistory() {
        // Only queues the page; the request is made when the chain reaches it.
        enqueueLoad();
    }

    @Override
    protected boolean shouldShowAddButton() {
        // The add button is reported as an element every time this is asked, and the method always
        // returns true.
        ElementStat.reportElement(getEntryType(),
                getSourceType(),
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
    protected void onLoadMore() {
        loadHistoryData();
    }

    @Override
    protected void setAdapter(MultiItemQuickAdapter<PlayListBean, RichTextViewHolder<PlayListBean>> adapter) {
        // Uses the same layout, 106 value and 1.0 image ratio as the history list.
        adapter.registerViewType(PlayListBean.VIEW_TYPE, view -> new AudioPlayListViewHolder(this, view, 106, getImageRatio()), R.layout.item_ratio_layout);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            // The lookup, navigation and stat report run on ThreadKt's serial executor rather than
            // directly in the click callback.
            ThreadKt.executeSerial(() -> {
                PlayListBean content = this.adapter.getData().get(position);
                // The last loaded page is passed, not the clicked item's page. With loadedPageCount 2,
                // index is 1.
                int page = loadedPageCount - 1;
                Router.RouterBuilder builder = Router.getInstance().build("/vdetail").setFlag(true).withParam("mediaId", content.mi)
                        .withParam("ci", content.ci).withLong("playListId", 2L).withInt("mediaType", 3)
                        .withInt("index", page);
                Logger2.debugFormat(TAG, "PlayList click: mi=%s, ci=%s, page=%d", content.mi, content.ci, page);
                builder.navigate();
                // The OptionalValue chain gives "" when mediaCiInfo or its videoName is null.
                ElementStat.reportElement(getEntryType(), getSourceType(), position, getItemModule(), "", "", content.mi, OptionalValue.of(content).map(item -> item.mediaCiInfo).map(info -> info.videoName).orElse(""), "album");
            });
        });
    }

    @Override
    protected void showLoading() {
        // Posted to the main executor, so the state change runs on the main thread whichever
        // thread calls it. LOADING appears only when both lists are empty, so rows already shown
        // are not hidden.
        MainThreadUtils.mainExecutor().execute(() -> {
            if (adapter.getData().isEmpty() && adapter2.getData().isEmpty()) {
                showState(StatefulFrameLayout.State.LOADING);
            }
        });
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        adapter2.setOnItemClickListener((quickAdapter, itemView, position) -> {
            ThreadKt.executeSerial(() -> {
                ItemBean bean = adapter2.getData().get(position);
                // Rows without stat are ignored. Items built by buildPlayListItems always have
                // one.
                if (bean.stat == null) {
                    return;
                }
                Router.getInstance().build("/vdetail").withParam("mediaId", bean.stat.id).withLong("playListId", 2L).withInt("mediaType", 3).navigate();
                ElementStat.reportItemBean(getEntryType(), getSourceType(), position, getItemModule(), bean);
            });
        });
    }

    /**
     * 提交添加项目至播放列表接口
     */
    private void submitPlayList() {
        // Runs only when the recommend row has items. The stat report at the end of the method
        // runs either way.
        if (CollectionUtils.isNotEmpty(adapter2.getData())) {
            List<AddPlayListBean> playListBeans = new ArrayList<>();

            for (ItemBean item : adapter2.getData()) {
                AddPlayListBean bean = new AddPlayListBean();
                // desc holds mi as text, so Long.parseLong turns "123" into 123. A non-numeric
                // desc would throw NumberFormatException.
                bean.mediaId = Long.parseLong(item.desc);
                bean.mediaName = item.title;
                bean.cid = item.content_desc;
                playListBeans.add(bean);
            }

            mineModel.addPlayList2(playListBeans, 3).observe(this, response -> {
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    // On success the list reloads from page 0 so the added items show, and one
                    // tracking event is sent for each submitted item.
                    loadedPageCount = 0;
                    loadHistoryData();
                    ToastUtils.showToast(R.string.mine_add_play_list_success);
                    // 统计成功的项目
                    for (AddPlayListBean bean : playListBeans) {
                        new TrackEventBuilder().setTip(ElementStat.buildPageIdAlt("0", "0", "0",
                                "3943"))
                                .setOperation("add")
                                .setElementId(String.valueOf(bean.mediaId))
                                .setElementName(bean.mediaName)
                                .setElementType("album")
                                .trackEvent("playlist");
                    }
                } else if (response.isError()) {
                    // Responses that are neither success nor error, such as loading, are ignored.
                    ToastUtils.showToast(R.string.mine_add_play_list_failed);
                }
            });
        }
        ElementStat.reportElement(getEntryType(), getSourceType(), 1, "2983", "", "", "", sbAdd.getText().toString());
    }

    @NotNull
    @Override
    protected String getItemModule() {
        return "2984";
    }

    @NotNull
    @Override
    protected String getSignInModule() {
        return "2987";
    }

    @NotNull
    @Override
    protected String getEmptyModule() {
        return "2788";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops page loads that have not started. A task already handed to the main executor still
        // runs.
        taskQueue.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MineModel is scoped to the activity, so this fragment shares the instance used by the
        // history fragment.
        mineModel = ViewModelProviders.of(activity).get(MineModel.class);
        contentFilter = BlackListModel.getInstance();
        sbAdd.setOnClickListener(v -> submitPlayList());
        // Called after contentFilter is assigned, because the observer callback reads it.
        observePlayListChanges();
        audioEmptyTv.setText(R.string.mine_play_audio_empty);
        setHorizontal(true);
    }

    @Override
    protected String getHistoryKey() {
        return "mitu_my_playlist";
    }
}
