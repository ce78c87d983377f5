/*
 * Shows the AI class viewing history inside the shared history screen supplied by
 * BaseHistoryFragment. fetchHistory lazily gets the fragment-scoped MineModel and starts
 * fetchRecentHistories. It then maps each Resource update onto the frame state, fills the adapter
 * through a diff, and decides after layout whether to show a load-more footer. setAdapter
 * registers the item view holder and opens the detail page on click. The remaining overrides give
 * the base class fixed keys, module ids and hint texts.
 */
package com.xiaomi.children.mine.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.library.thread.Logger2;

import app.debug.annotation.DebugDump;

import java.util.List;

public class AIClassHistoryFragment extends BaseHistoryFragment<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> {

    private static final String TAG = "AIClassHistory";

    private static final String HISTORY_TYPE = "mitu_my_history";

    private MineModel mineModel;

    public static AIClassHistoryFragment newInstance() {
        return new AIClassHistoryFragment();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Set again each time the fragment becomes visible, giving the base class the sign-in
        // prompt and the empty-list message.
        setHintTexts(getString(R.string.mine_history_need_signin), getString(R.string.mine_history_empty));
    }

    @Override
    protected void fetchHistory() {
        Logger2.log(TAG, "loadDataSignIn");
        // ViewModelProviders.of(this) scopes the model to this fragment, so later calls reuse the
        // same MineModel and its cache.
        if (mineModel == null) {
            mineModel = ViewModelProviders.of(this).get(MineModel.class);
        }

        showState(StatefulFrameLayout.State.LOADING);
        // Each call starts a new request and registers a new observer bound to this fragment's
        // lifecycle.
        mineModel.fetchRecentHistories().observe(this, response -> {
            if (response == null) {
                return;
            }

            // A success that carries no data falls through to the loading check and then to
            // FAILED.
            if (response.isSuccess() && response.data != null) {
                showState(StatefulFrameLayout.State.SUCCESS);
                List<ViewedVideoBean> data = response.data.content;

                adapter.setNewDiffData(new AIClassHistoryDiffCallback(this, data));
                Logger2.log(TAG, "adapter size ->" + adapter.getData().size());

                // Posted so that visible positions are read after the new items are laid out.
                // Example: with 4 items, first 0 and last 3, everything fits, so no footer is
                // shown. With 6 items and last 3, load-more is enabled and ended at once, so the
                // end footer appears. If either index is -1 because nothing is laid out, nothing
                // changes.
                recyclerView.post(() -> {
                    final int count = adapter.getData().size();
                    final int firstIndex = findFirstVisiblePosition(recyclerView);
                    final int lastIndex = findLastVisiblePosition(recyclerView);
                    Logger2.log(TAG, "firstIndex: " + firstIndex);
                    Logger2.log(TAG, "lastIndex: " + lastIndex);
                    if (firstIndex != -1 && lastIndex != -1) {
                        if (firstIndex == 0 && lastIndex == count - 1) {
                            // 已经加载到底部，不可以上拉加载更多
                            Logger2.log(TAG, "Do not show foot view");
                        } else {
                            // 不可能上拉加载更多
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreEnd();
                        }
                    }
                });
                updateHistoryView();
            } else if (response.isLoading()) {
                // The spinner replaces content only when both adapters are empty, so a refresh
                // keeps existing items on screen.
                if (adapter.getData().isEmpty() && adapter2.getData().isEmpty())
                    showState(StatefulFrameLayout.State.LOADING);
            } else {
                Logger2.log(TAG, "load history failed");
                showState(StatefulFrameLayout.State.FAILED);
            }
        });
    }

    @Override
    protected void setAdapter(MultiItemQuickAdapter<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> adapter) {
        Logger2.log(TAG, "onAddViewInfoForAdapter");
        adapter.registerViewType(ViewedVideoBean.VIEW_TYPE, view ->
                new AIClassHistoryViewHolder(this, view, 106, ITEM_RATIO), R.layout.item_ratio_layout);
        // Reads the item from the adapter field by position; a null entry opens nothing.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            ViewedVideoBean item = this.adapter.getData().get(position);
            if (item != null) {
                Router.getInstance().newBuilder("/vdetail")
                        .withParam("mediaId", item.mediaId)
                        .withInt("mediaType", 4)//跳转到AI课的detail
                        .navigate();
            }
        });
    }

    @Override
    protected String getHistoryKey() {
        return HISTORY_TYPE;
    }

    @DebugDump
    @Override
    public String getSourceType() {
        return "1";
    }

    @DebugDump
    @Override
    protected String getItemModule() {
        return "2981";
    }

    @DebugDump
    @Override
    protected String getSignInModule() {
        return "2985";
    }

    @DebugDump
    @Override
    protected String getEmptyModule() {
        return "2786";
    }

    /**
     * Left empty because the whole list arrives from one request, and fetchHistory ends the footer
     * itself.
     */
    @Override
    protected void onLoadMore() {
    }

    @Override
    protected boolean isAudioEmpty() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioEmptyTv.setText(R.string.mine_audio_empty);
    }
}
