/*
 * Shows the user's audio listening history in a horizontal list and keeps audio-blacklisted media
 * out of it. fetchHistory observes MineModel's history LiveData, marks the returned beans as
 * audio, drops blacklisted entries and submits the rest to the adapter as a diff. A posted check
 * after layout then decides whether the end-of-list footer appears. observeRemovals, registered in
 * onViewCreated once both models are assigned, prunes the adapter's current list each time the
 * audio blacklist emits. Clicking a row opens the detail route, and a long click offers to
 * blacklist the media.
 */
package com.xiaomi.children.mine.view;

import org.jetbrains.annotations.NotNull;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.library.thread.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

public class AudioHistoryFragment extends BaseHistoryFragment<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> {
    private static final String TAG = "HistoryFragment";

    private MineModel mineModel;
    private BlackListModel contentFilter;

    /**
     * Bound to the view lifecycle, so this observer is removed when the view is destroyed. It
     * reads contentFilter, which must already be assigned, as onViewCreated ensures.
     */
    private void observeRemovals() {
        contentFilter.getAudioBlackList().observe(getViewLifecycleOwner(), beans -> {
            if (beans == null) {
                return;
            }

            // Removing through the iterator lets entries be dropped while walking
            // adapter.getData(); calling remove on the list inside a for-each would throw
            // ConcurrentModificationException. The list is changed in place with no diff, so the
            // full notifyDataSetChanged is needed.
            for (Iterator<ViewedVideoBean> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
                ViewedVideoBean bean = iterator.next();
                if (contentFilter.isInAudioBlackList(bean.mediaId)) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();

            // Accept the empty state change
            if (adapter.getData().size() == 0) {
                // When the last item has been filtered away, the history view is refreshed and the
                // hints are set again so the empty text shows.
                updateHistoryView();
                setHintTexts(getString(R.string.mine_history_need_signin), getString(R.string.mine_history_empty));
            }
        });
    }

    public static AudioHistoryFragment newInstance() {
        return new AudioHistoryFragment();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        setHintTexts(getString(R.string.mine_history_need_signin), getString(R.string.mine_history_empty));
    }

    @NotNull
    @Override
    public String getSourceType() {
        // Passed as the source type to ElementStat.reportElement from the click listener.
        return "1";
    }

    @Override
    protected float getImageRatio() {
        return 1.0F;
    }

    @Override
    protected void fetchHistory() {
        showState(StatefulFrameLayout.State.LOADING);
        // The LiveData may emit a loading response before success or failure. A null emission is
        // ignored.
        mineModel.fetchHistoryList().observe(this, response -> {
            if (response == null) {
                return;
            }
            if (response.isSuccess() && response.data != null) {
                Logger2.debug(TAG, "loadData: success");
                showState(StatefulFrameLayout.State.SUCCESS);

                ViewedVideoBeans.setIsAudio(true, response.data.content);

                // This filters response.data.content itself, not a copy.
                for (Iterator<ViewedVideoBean> iterator = response.data.content.iterator(); iterator.hasNext(); ) {
                    ViewedVideoBean bean = iterator.next();
                    if (contentFilter.isInAudioBlackList(bean.mediaId)) {
                        iterator.remove();
                    }
                }
                // The adapter gets its own list, separate from the response's list.
                ArrayList<ViewedVideoBean> data = new ArrayList<>(response.data.content);
                adapter.setNewDiffData(new AudioHistoryDiffCallback(this, data));
                // Posted so the visible positions are read after the RecyclerView has laid out the
                // new data. If either finder returns -1, nothing changes.
                recyclerView.post(() -> {
                    int dataCount = adapter.getData().size();
                    int firstIndex = findFirstVisiblePosition(recyclerView);
                    int lastIndex = findLastVisiblePosition(recyclerView);
                    Logger2.debug(TAG, "firstIndex: " + firstIndex);
                    Logger2.debug(TAG, "lastIndex: " + lastIndex);
                    if (firstIndex != -1 && lastIndex != -1) {
                        // With 5 items all on screen, first is 0 and last is 4 (dataCount - 1), so
                        // no footer is shown. If only positions 0 to 2 are visible, load-more is
                        // enabled and at once marked ended, which shows the end footer.
                        if (firstIndex == 0 && lastIndex == dataCount - 1) {
                            Logger2.debug(TAG, "Do not show foot view");
                        } else {
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreEnd();
                        }
                    }
                });
                updateHistoryView();
            } else if (response.isLoading()) {
                Logger2.debug(TAG, "loadData: loading");

                if (adapter.getData().isEmpty() && adapter2.getData().isEmpty()) {
                    showState(StatefulFrameLayout.State.LOADING);
                }
            } else {
                Logger2.debug(TAG, "loadData: failed");
                showState(StatefulFrameLayout.State.FAILED);
            }
        });
    }

    @Override
    protected void setAdapter(MultiItemQuickAdapter<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> adapter) {
        // Rows of ViewedVideoBean.VIEW_TYPE are built by AudioHistoryViewHolder in
        // item_ratio_layout with a 1.0 image ratio, so the images are square.
        adapter.registerViewType(ViewedVideoBean.VIEW_TYPE, view -> new AudioHistoryViewHolder(this, view, 106, getImageRatio()), R.layout.item_ratio_layout);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            // Uses the adapter field, not the quickAdapter parameter, with position as the index
            // into its data list.
            ViewedVideoBean vv = this.adapter.getData().get(position);
            Router.getInstance().build("/vdetail").setFlag(true).withParam("mediaId", vv.mediaId).withInt("mediaType", 3).navigate();
            ElementStat.reportElement(getEntryType(), getSourceType(), position, getItemModule(), "", "", vv.mediaId, vv.mediaName, "album");
        });
        adapter.setOnItemLongClickListener((quickAdapter, itemView, position) -> {
            ViewedVideoBean vv = this.adapter.getData().get(position);
            // Returning true consumes the long press, so no click follows. If the blacklist then
            // emits, observeRemovals drops the item.
            BlackListHelper.confirmAddMedia(vv.mediaId, vv.mediaName, activity, true);
            return true;
        });
    }

    @NotNull
    @Override
    protected String getItemModule() {
        return "2981";
    }

    @NotNull
    @Override
    protected String getSignInModule() {
        return "2985";
    }

    @NotNull
    @Override
    protected String getEmptyModule() {
        return "2786";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MineModel is scoped to the activity, so fragments of the same activity share one
        // instance and its LiveData.
        mineModel = ViewModelProviders.of(activity).get(MineModel.class);
        contentFilter = BlackListModel.getInstance();
        // Must come after contentFilter is assigned, because the observer callback reads it.
        observeRemovals();
        setHorizontal(true);
    }

    @Override
    protected String getHistoryKey() {
        return "mitu_my_history";
    }

    @Override
    protected void onLoadMore() {
    }
}
