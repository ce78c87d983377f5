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
import com.xiaomi.children.guardian.model.DeleteDialogHelper;
import com.xiaomi.children.guardian.model.FavoriteRepository;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.children.stat.StatReporter;
import com.xiaomi.library.utils.Logger;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Audio favorites page built on BaseHistoryFragment. Items marked deleted in FavoriteRepository
 * are filtered from loaded data and removed live when a deletion happens.
 */
public class AudioFavoritesFragment extends BaseHistoryFragment<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> {

  private static final String TAG = "FavoritesFragment";
  private static final String RECOMMEND_KEY = "mitu_my_collection";

  private MineModel mineModel;
  private FavoriteRepository favoriteRepository;

  private void observeFavoriteChanges() {
    // Fires when favorites are deleted, such as from the long-press dialog; a null value is
    // ignored.
    favoriteRepository.getDeleteLiveData().observe(this, beans -> {
      if (beans == null) {
        return;
      }
      // Removes through the iterator so the list can be changed while it is walked.
      for (Iterator<ViewedVideoBean> it = historyAdapter.getData().iterator(); it.hasNext(); ) {
        ViewedVideoBean bean = it.next();
        if (favoriteRepository.isDeleted(bean.mediaId)) {
          it.remove();
        }
      }
      historyAdapter.notifyDataSetChanged();
      // When the last item goes, switches to the empty layout, reattaches both adapters and resets
      // the tips.
      if (historyAdapter.getData().size() == 0) {
        showEmptyLayout();
        historyAdapter.attachRecyclerView(rvHistory);
        recommendAdapter.attachRecyclerView(rvRecommend);
        setEmptyTips(getString(R.string.mine_favorites_need_signin), getString(R.string.mine_favorites_empty));
      }
    });
  }

  public static AudioFavoritesFragment newInstance() {
    return new AudioFavoritesFragment();
  }

  @Override
  public void onSupportInvisible() {
    super.onSupportInvisible();
    // The tips are reset each time the page becomes invisible.
    setEmptyTips(getString(R.string.mine_favorites_need_signin), getString(R.string.mine_favorites_empty));
  }

  @Override
  protected void loadData() {
    showState(StatefulFrameLayout.State.LOADING);
    mineModel.getFavorites().observe(this, listApiResponse -> {
      if (listApiResponse == null) return;
      if (listApiResponse.isSuccess() && listApiResponse.data != null) {
        Logger.debug(TAG, "loadData: success");
        showState(StatefulFrameLayout.State.SUCCESS);
        // Filters the server list in place so locally deleted items don't reappear when the
        // response still lists them.
        for (Iterator<ViewedVideoBean> it = listApiResponse.data.content.iterator(); it.hasNext(); ) {
          ViewedVideoBean bean = it.next();
          if (favoriteRepository.isDeleted(bean.mediaId)) {
            it.remove();
          }
        }
        // A copy, so the adapter does not share the response's list.
        List<ViewedVideoBean> newDatas = new ArrayList<>(listApiResponse.data.content);
        historyAdapter.setNewDiffData(new FavoriteDiffCallback(this, newDatas));

        // Posted so visible positions are read after the new data has been laid out.
        rvHistory.post(() -> {
          int itemCount = historyAdapter.getData().size();
          int firstIndex = findFirstVisiblePosition(rvHistory);
          int lastIndex = findLastVisiblePosition(rvHistory);
          Logger.debug(TAG, "firstIndex: " + firstIndex);
          Logger.debug(TAG, "lastIndex: " + lastIndex);
          // -1 means no visible item, so load-more is left unchanged.
          if (firstIndex != -1 && lastIndex != -1) {
            // If every item fits on screen, there is no footer; for example, with 5 items, first 0
            // and last 4. Otherwise load-more is enabled and immediately ended, so only the
            // end-of-list footer shows.
            if (firstIndex == 0 && lastIndex == itemCount - 1) {
              Logger.debug(TAG, "Do not show foot view");
            } else {
              historyAdapter.setEnableLoadMore(true);
              historyAdapter.loadMoreEnd();
            }
          }
        });
        afterDataLoaded();
      } else if (listApiResponse.isLoading()){
        Logger.debug(TAG, "loadData: loading");
        // Shows the loading state only when both lists are empty, so existing content isn't
        // blanked.
        if (historyAdapter.getData().isEmpty() && recommendAdapter.getData().isEmpty()) {
          showState(StatefulFrameLayout.State.LOADING);
        }
      } else {
        Logger.debug(TAG, "loadData: failed");
        showState(StatefulFrameLayout.State.FAILED);
      }
    });
  }

  @Override
  protected void registerItemTypes(MultiItemQuickAdapter<ViewedVideoBean, RichTextViewHolder<ViewedVideoBean>> adapter) {
    adapter.addItemType(ViewedVideoBean.VIEW_TYPE, view -> new FavoriteItemViewHolder(this, view,
        106, getItemRatio()), R.layout.item_ratio_layout);
    adapter.setOnItemClickListener((adapter1, view, i) -> {
      ViewedVideoBean bean = historyAdapter.getData().get(i);
      Router.getInstance()
          .build("/vdetail")
          .withCheck(true)
          .withString("mediaId", bean.mediaId)
          .withInt("mediaType", 3)
          .navigate();
      StatReporter.reportElement(getPageName(), getPageTab(), i, getPositionId(),
          "", "",
          bean.mediaId, bean.mediaName, "album");
    });
    // Returning true consumes the long press so the click handler does not also fire.
    adapter.setOnItemLongClickListener((adapter1, view, i) -> {
      ViewedVideoBean bean = historyAdapter.getData().get(i);
      DeleteDialogHelper.show(bean.mediaId, bean.mediaName, activity, true);
      return true;
    });
  }

  @Override
  @NotNull
  public String getPageTab() {
    return "2";
  }

  @Override
  protected String getRecommendKey() {
    return RECOMMEND_KEY;
  }

  @Override
  protected void onPrepareData() {
  }

  @Override
  protected boolean isAudioPage() {
    return true;
  }

  @Override
  protected float getItemRatio() {
    return 1;
  }

  @Override
  @NotNull
  protected String getPositionId() {
    return "2982";

  }

  @Override
  @NotNull
  protected String getRecommendPositionId() {
    return "2986";
  }

  @Override
  @NotNull
  protected String getExposurePositionId() {
    return "2787";
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Scoped to the activity, so the model is shared with other fragments in it.
    mineModel = ViewModelProviders.of(activity).get(MineModel.class);
    // Must be set before observeFavoriteChanges, which uses it.
    favoriteRepository = FavoriteRepository.getInstance();
    observeFavoriteChanges();
    audioEmptyTv.setText(R.string.mine_fa_audio_empty);
    setAudioMode(true);
  }
}
