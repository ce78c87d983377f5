/*
 * Shows the user's favorite videos in a horizontal list, hiding every video whose mediaId is on
 * the video black list. fetchHistory loads the favorites through the activity-scoped MineModel,
 * drops blacklisted entries and diffs the rest into the adapter. observeFavoriteRemovals runs the
 * same filter on the current adapter data each time the black list LiveData emits. Both methods
 * use mineModel and favoriteStore, so they must run after onViewCreated has assigned them. A tap
 * opens the video detail route and reports a stat; a long press asks to add the media to the black
 * list.
 */
package com.xiaomi.children.mine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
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

public class VideoFavoritesFragment extends BaseHistoryFragment<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> {

    private static final String TAG = "FavoritesFragment";
    private static final String PAGE_KEY = "mitu_my_collection";

    private MineModel mineModel;
    /**
     * Shared BlackListModel instance; its isInVideoBlackList check decides which favorites stay
     * hidden.
     */
    private BlackListModel favoriteStore;

    public static VideoFavoritesFragment newInstance() {
        return new VideoFavoritesFragment();
    }

    /**
     * Bound to the view lifecycle, so the observer goes away with the view; the emitted list is
     * only null-checked, and membership is tested through favoriteStore instead.
     */
    private void observeFavoriteRemovals() {
        favoriteStore.getVideoBlackList().observe(getViewLifecycleOwner(), beans -> {
            if (beans == null) {
                return;
            }
            // Removes through the iterator straight from the adapter's own data list, because
            // removing inside a for-each would throw ConcurrentModificationException; the full
            // notifyDataSetChanged is then needed since no per-item notifications are sent.
            Iterator<ViewedVideoBean> rmIt = adapter.getData().iterator();
            while (rmIt.hasNext()) {
                ViewedVideoBean bean = rmIt.next();
                if (favoriteStore.isInVideoBlackList(bean.mediaId)) {
                    rmIt.remove();
                }
            }
            adapter.notifyDataSetChanged();
            // Once the last favorite is filtered out, the empty-state view and hint texts replace
            // the blank list.
            if (adapter.getData().size() == 0) {
                updateHistoryView();
                setHintTexts(getString(R.string.mine_favorites_need_signin), getString(R.string.mine_favorites_empty));
            }
        });
    }

    @Override
    protected String getHistoryKey() {
        return PAGE_KEY;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the same MineModel instance is shared with other fragments of
        // that activity.
        mineModel = ViewModelProviders.of(activity).get(MineModel.class);
        favoriteStore = BlackListModel.getInstance();
        observeFavoriteRemovals();
        setHorizontal(true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Hint texts are set again each time the fragment becomes visible.
        setHintTexts(getString(R.string.mine_favorites_need_signin), getString(R.string.mine_favorites_empty));
    }

    @Override
    protected void fetchHistory() {
        showState(StatefulFrameLayout.State.LOADING);
        // The LiveData passes through loading and then success or failure; a null value is
        // ignored.
        mineModel.fetchAllFavoriteVideos().observe(this, listApiResponse -> {
            if (listApiResponse == null) {
                return;
            }
            if (listApiResponse.isSuccess() && listApiResponse.data != null) {
                Logger2.debug(TAG, "loadData: success");
                showState(StatefulFrameLayout.State.SUCCESS);
                // Filters the response's content list in place before it is copied.
                Iterator<ViewedVideoBean> it = listApiResponse.data.content.iterator();
                while (it.hasNext()) {
                    ViewedVideoBean bean = it.next();
                    if (favoriteStore.isInVideoBlackList(bean.mediaId)) {
                        it.remove();
                    }
                }
                // The diff callback gets its own copy rather than the response list.
                ArrayList<ViewedVideoBean> list = new ArrayList<>(listApiResponse.data.content);
                adapter.setNewDiffData(new FavoritesDiffCallback(this, list));
                // Posting waits until the RecyclerView has laid out the new data, so the visible
                // positions match it.
                recyclerView.post(() -> {
                    // Show the load-more footer only when the list does not fit on one screen
                    int total = adapter.getData().size();
                    int firstVisiblePosition = findFirstVisiblePosition(recyclerView);
                    int lastVisiblePosition = findLastVisiblePosition(recyclerView);
                    Logger2.debug(TAG, "firstIndex: " + firstVisiblePosition);
                    Logger2.debug(TAG, "lastIndex: " + lastVisiblePosition);
                    // A -1 position means no visible item could be resolved yet, so the footer is
                    // left unchanged.
                    if (firstVisiblePosition == -1 || lastVisiblePosition == -1) {
                        return;
                    }
                    // Example: 3 items with positions 0 to 2 visible gives last == total - 1, so
                    // no footer; 10 items with only 0 to 5 visible enables load-more and shows the
                    // end footer.
                    if (firstVisiblePosition == 0 && lastVisiblePosition == total - 1) {
                        Logger2.debug(TAG, "Do not show foot view");
                    } else {
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreEnd();
                    }
                });
                updateHistoryView();
            } else if (listApiResponse.isLoading()) {
                Logger2.debug(TAG, "loadData: loading");
                // The loading state is shown only when adapter and adapter2 are both empty, so
                // content already on screen stays visible while it refreshes.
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
    protected void onLoadMore() {
    }

    @Override
    protected void setAdapter(MultiItemQuickAdapter<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> adapter) {
        adapter.registerViewType(ViewedVideoBean.VIEW_TYPE,
                viewGroup -> new VideoFavoritesViewHolder(this, viewGroup, 106, ITEM_RATIO), R.layout.item_ratio_layout);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Position indexes directly into the adapter data.
            ViewedVideoBean bean = adapter.getData().get(position);
            Router.getInstance().build("/vdetail")
                    .setCopyright(bean.hasCopyRight)
                    .withString("mediaId", bean.mediaId)
                    .navigate();
            // The click position and the getItemModule id go into the element report together with
            // the media id and name.
            ElementStat.reportElement(getEntryType(), getSourceType(),
                    position, getItemModule(), "", "", bean.mediaId, bean.mediaName, "album");
        });
        adapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            ViewedVideoBean bean = adapter.getData().get(position);
            // If the user confirms and the media joins the video black list,
            // observeFavoriteRemovals takes it out of this list.
            BlackListHelper.confirmAddMedia(bean.mediaId, bean.mediaName, activity, false);
            // Returning true marks the long press as handled.
            return true;
        });
    }

    @Override
    @NonNull
    protected String getItemModule() {
        return "2982";
    }

    @Override
    @NonNull
    protected String getSignInModule() {
        return "2986";
    }

    @Override
    @NonNull
    protected String getEmptyModule() {
        return "2787";
    }

    @NonNull
    @Override
    public String getSourceType() {
        return "2";
    }
}
