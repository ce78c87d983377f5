/*
 * Shows the user's watched-video history in a horizontal list, built on BaseHistoryFragment.
 * fetchHistory observes MineModel's watch-history LiveData, removes every entry whose mediaId is
 * on BlackListModel's video blacklist, and diff-updates the adapter, while loading and failure
 * responses switch the StatefulFrameLayout state. observeHistory filters the loaded items again
 * each time the blacklist LiveData emits. Both models are assigned in onViewCreated, so the other
 * methods depend on it having run first.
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

import java.util.ArrayList;
import java.util.Iterator;

public class VideoHistoryFragment extends BaseHistoryFragment<ViewedVideoBean,
		RichTextViewHolder<ViewedVideoBean>> {

	private static final String TAG = "HistoryFragment";
	private static final String HISTORY_KEY = "mitu_my_history";
	private MineModel mineModel;
	private BlackListModel viewedHistoryModel;

	public static VideoHistoryFragment newInstance() {
		return new VideoHistoryFragment();
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		setHintTexts(getString(R.string.mine_history_need_signin), getString(R.string.mine_history_empty));
	}

	@Override
	protected void fetchHistory() {
		// The loading state shows only when neither adapter holds data, so a refresh keeps
		// existing items on screen.
		if (adapter.getData().isEmpty() && adapter2.getData().isEmpty()) {
			showState(StatefulFrameLayout.State.LOADING);
		}
		mineModel.fetchWatchHistory().observe(this, response -> {
			if (response == null) {
				return;
			}
			if (response.isSuccess() && response.data != null) {
				Logger2.i(TAG, "loadData: success");
				showState(StatefulFrameLayout.State.SUCCESS);
				// Blacklisted entries are removed in place from the response's own list before it
				// is copied below.
				Iterator<ViewedVideoBean> iterator = response.data.content.iterator();
				while (iterator.hasNext()) {
					ViewedVideoBean bean = iterator.next();
					if (viewedHistoryModel.isInVideoBlackList(bean.mediaId)) {
						iterator.remove();
					}
				}
				ArrayList<ViewedVideoBean> list = new ArrayList<>(response.data.content);
				adapter.setNewDiffData(new HistoryDiffCallback(this, list));
				// Posted so the positions are read after the RecyclerView has laid out the new
				// data; -1 means nothing is laid out yet.
				recyclerView.post(() -> {
					int size = adapter.getData().size();
					int firstIndex = findFirstVisiblePosition(recyclerView);
					int lastIndex = findLastVisiblePosition(recyclerView);
					Logger2.i(TAG, "firstIndex: " + firstIndex);
					Logger2.i(TAG, "lastIndex: " + lastIndex);
					if (firstIndex == -1 || lastIndex == -1) {
						return;
					}
					// If every item is visible, for example 4 items at positions 0 to 3, no footer
					// is added. With 10 items and only 0 to 3 visible, load-more is enabled and
					// ended straight away, which shows the end footer.
					if (firstIndex == 0 && lastIndex == size - 1) {
						Logger2.i(TAG, "Do not show foot view");
					} else {
						adapter.setEnableLoadMore(true);
						adapter.loadMoreEnd();
					}
				});
				updateHistoryView();
			} else if (response.isLoading()) {
				Logger2.i(TAG, "loadData: loading");
				if (adapter.getData().isEmpty() &&
						adapter2.getData().isEmpty()) {
					showState(StatefulFrameLayout.State.LOADING);
				}
			} else {
				Logger2.i(TAG, "loadData: failed");
				showState(StatefulFrameLayout.State.FAILED);
			}
		});
	}

	@Override
	protected void setAdapter(MultiItemQuickAdapter<ViewedVideoBean,
			RichTextViewHolder<ViewedVideoBean>> adapter) {
		adapter.registerViewType(ViewedVideoBean.VIEW_TYPE,
				view -> new HistoryViewHolder(VideoHistoryFragment.this, view,
						106, 16 / 8.5f), R.layout.item_ratio_layout);
		adapter.setOnItemClickListener((quickAdapter, view, position) -> {
			// Indexes the fragment's adapter field by the clicked position, not the quickAdapter
			// passed to the lambda.
			ViewedVideoBean item = this.adapter.getData().get(position);
			Router.getInstance().build("/vdetail")
					.setCopyright(item.hasCopyRight)
					.withString("mediaId", item.mediaId)
					.navigate();
			ElementStat.reportElement(getEntryType(), getSourceType(), position, getItemModule(),
					"", "", item.mediaId, item.mediaName, "album");
		});
		adapter.setOnItemLongClickListener(((quickAdapter, view, position) -> {
			ViewedVideoBean data = this.adapter.getData().get(position);
			// Asks to add this media to the blacklist. If the blacklist LiveData then emits,
			// observeHistory drops the item. Returning true consumes the long press.
			BlackListHelper.confirmAddMedia(data.mediaId, data.mediaName, activity, false);
			return true;
		}));
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mineModel = ViewModelProviders.of(activity).get(MineModel.class);
		viewedHistoryModel = BlackListModel.getInstance();
		observeHistory();
		setHorizontal(true);
	}

	private void observeHistory() {
		//观察历史记录的变化
		viewedHistoryModel.getVideoBlackList().observe(getViewLifecycleOwner(), blackList -> {
			if (blackList == null) {
				return;
			}
			Iterator<ViewedVideoBean> iterator = adapter.getData().iterator();
			while (iterator.hasNext()) {
				ViewedVideoBean bean = iterator.next();
				if (viewedHistoryModel.isInVideoBlackList(bean.mediaId)) {
					iterator.remove();
				}
			}
			// A full refresh is needed because items were removed straight from the data list,
			// bypassing the adapter's change notifications.
			adapter.notifyDataSetChanged();
			// Once the blacklist has emptied the list, the empty view and its hint texts are
			// refreshed.
			if (adapter.getData().size() == 0) {
				updateHistoryView();
				setHintTexts(getString(R.string.mine_history_need_signin), getString(R.string.mine_history_empty));
			}
		});
	}

	@NonNull
	@Override
	public String getSourceType() {
		// Fixed source type passed to ElementStat.reportElement on item clicks.
		return "1";
	}

	@Override
	protected String getHistoryKey() {
		// Key handed to the base class for this history list.
		return HISTORY_KEY;
	}

	@NonNull
	@Override
	protected String getItemModule() {
		return "2981";
	}

	@NonNull
	@Override
	protected String getSignInModule() {
		return "2985";
	}

	@NonNull
	@Override
	protected String getEmptyModule() {
		return "2786";
	}

	@Override
	protected void onLoadMore() {
	}
}
