/*
 * Lists favorited audio items in the list screen inherited from BaseHistoryFragment and keeps any
 * media on the audio blacklist out of it. fetchHistory loads favorites through MineModel, drops
 * blacklisted entries, diffs the rest into the adapter and then decides whether the end-of-list
 * footer is shown. observeFavoriteChanges prunes items already shown whenever the blacklist emits.
 * A long press hands the item to BlackListHelper.confirmAddMedia, and a tap opens the detail page
 * and reports the element.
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
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.library.thread.Logger2;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioFavoritesFragment extends BaseHistoryFragment<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> {

  private static final String TAG = "FavoritesFragment";
  private static final String RECOMMEND_KEY = "mitu_my_collection";

  private MineModel mineModel;
  private BlackListModel favoriteRepository;

  /**
   * Every emission removes adapter items whose mediaId is on the audio blacklist; the emitted list
   * itself is only checked for null. Removing through the iterator avoids a
   * ConcurrentModificationException during the loop. Once no items remain, the view and hint texts
   * are refreshed.
   */
  private void observeFavoriteChanges() {
    favoriteRepository.getAudioBlackList().observe(getViewLifecycleOwner(), beans -> {
      if (beans == null) {
        return;
      }
      for (Iterator<ViewedVideoBean> it = adapter.getData().iterator(); it.hasNext(); ) {
        ViewedVideoBean bean = it.next();
        if (favoriteRepository.isInAudioBlackList(bean.mediaId)) {
          it.remove();
        }
      }
      adapter.notifyDataSetChanged();
      if (adapter.getData().size() == 0) {
        updateHistoryView();
        setHintTexts(getString(R.string.mine_favorites_need_signin), getString(R.string.mine_favorites_empty));
      }
    });
  }

  public static AudioFavoritesFragment newInstance() {
    return new AudioFavoritesFragment();
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    setHintTexts(getString(R.string.mine_favorites_need_signin), getString(R.string.mine_favorites_empty));
  }

  @Override
  protected void fetchHistory() {
    showState(StatefulFrameLayout.State.LOADING);
    // Observed with the fragment as owner rather than its view lifecycle.
    mineModel.fetchFavoriteVideos().observe(this, listApiResponse -> {
      if (listApiResponse == null) return;
      if (listApiResponse.isSuccess() && listApiResponse.data != null) {
        Logger2.debug(TAG, "loadData: success");
        showState(StatefulFrameLayout.State.SUCCESS);
        // Filters the response's list in place before it is copied for the diff.
        for (Iterator<ViewedVideoBean> it = listApiResponse.data.content.iterator(); it.hasNext(); ) {
          ViewedVideoBean bean = it.next();
          if (favoriteRepository.isInAudioBlackList(bean.mediaId)) {
            it.remove();
          }
        }
        List<ViewedVideoBean> newDatas = new ArrayList<>(listApiResponse.data.content);
        adapter.setNewDiffData(new AudioFavoritesDiffCallback(this, newDatas));

        // Posted so that it runs after layout, when visible positions are known. A value of -1
        // means a position is not available. With 6 items and positions 0 to 3 visible, not
        // everything fits, so load-more is enabled and marked ended, which adds the footer; with 0
        // to 5 visible, no footer is shown.
        rvHistory.post(() -> {
          int itemCount = adapter.getData().size();
          int firstIndex = findFirstVisiblePosition(rvHistory);
          int lastIndex = findLastVisiblePosition(rvHistory);
          Logger2.debug(TAG, "firstIndex: " + firstIndex);
          Logger2.debug(TAG, "lastIndex: " + lastIndex);
          if (firstIndex != -1 && lastIndex != -1) {
            if (firstIndex == 0 && lastIndex == itemCount - 1) {
              Logger2.debug(TAG, "Do not show foot view");
            } else {
              adapter.setEnableLoadMore(true);
              adapter.loadMoreEnd();
            }
          }
        });
        updateHistoryView();
      } else if (listApiResponse.isLoading()){
        Logger2.debug(TAG, "loadData: loading");
        // The loading state only replaces the screen when both adapters are empty, so existing
        // content is not hidden.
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
    // Each item uses AudioFavoritesViewHolder with item_ratio_layout and the ratio from
    // getImageRatio, which is 1 here.
    adapter.registerViewType(ViewedVideoBean.VIEW_TYPE, view -> new AudioFavoritesViewHolder(this, view,
        106, getImageRatio()), R.layout.item_ratio_layout);
    adapter.setOnItemClickListener((quickAdapter, view, position) -> {
      ViewedVideoBean bean = adapter.getData().get(position);
      Router.getInstance()
          .build("/vdetail")
          .setFlag(true)
          .withString("mediaId", bean.mediaId)
          .withInt("mediaType", 3)
          .navigate();
      // Reports the tap with this screen's entry type, source type, position and item module, and
      // the type "album".
      ElementStat.reportElement(getEntryType(), getSourceType(), position, getItemModule(),
          "", "",
          bean.mediaId, bean.mediaName, "album");
    });
    adapter.setOnItemLongClickListener((quickAdapter, view, position) -> {
      ViewedVideoBean bean = adapter.getData().get(position);
      BlackListHelper.confirmAddMedia(bean.mediaId, bean.mediaName, activity, true);
      // Returning true consumes the long press, so no click is delivered after it.
      return true;
    });
  }

  @Override
  @NotNull
  public String getSourceType() {
    return "2";
  }

  @Override
  protected String getHistoryKey() {
    return RECOMMEND_KEY;
  }

  /**
   * Left empty. fetchHistory loads everything at once and marks the list ended instead.
   */
  @Override
  protected void onLoadMore() {
  }

  @Override
  protected boolean isAudioEmpty() {
    return true;
  }

  @Override
  protected float getImageRatio() {
    return 1;
  }

  @Override
  @NotNull
  protected String getItemModule() {
    return "2982";

  }

  @Override
  @NotNull
  protected String getSignInModule() {
    return "2986";
  }

  @Override
  @NotNull
  protected String getEmptyModule() {
    return "2787";
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Scoped to the activity, so the same MineModel instance is shared by fragments of that
    // activity.
    mineModel = ViewModelProviders.of(activity).get(MineModel.class);
    // Assigned before observeFavoriteChanges, which reads it straight away.
    favoriteRepository = BlackListModel.getInstance();
    observeFavoriteChanges();
    audioEmptyTv.setText(R.string.mine_fa_audio_empty);
    setHorizontal(true);
  }
}
