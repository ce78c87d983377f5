/*
 * Shows downloaded media read from the local database in a two-row, sideways-scrolling grid, with
 * an edit mode for selecting and deleting entries. onViewCreated runs initView, which sets up the
 * layout and adapter, then initListener, which handles bus events and item taps, then initData,
 * which observes the database through dataObserver. dataObserver rebuilds mediaList from each
 * result and hands it to the adapter. Edit state lives in isEditMode, isAllSelected and
 * selectedCount, which DownloadUpdateEvent messages, item taps and deletion all update. Selection
 * counts and list visibility are published on the bus as DownloadUpdateNumEvent and
 * DownloadVisibilityEvent.
 */
package com.xiaomi.children.mine.view;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.ThreadUtils;
import com.mi.playerlib.MediaDataManager;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.database.EntityConverter;
import com.xiaomi.businesslib.database.MediaFileUtil;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.businesslib.database.model.DataBaseModel;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.utils.LinearLayoutManagerWrapper;
import com.xiaomi.businesslib.view.GridSpacesDecoration;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.event.DownloadDeleteEvent;
import com.xiaomi.children.mine.event.DownloadDeleteMediaEvent;
import com.xiaomi.children.mine.event.DownloadUpdateEvent;
import com.xiaomi.children.mine.event.DownloadUpdateNumEvent;
import com.xiaomi.children.mine.event.DownloadVisibilityEvent;
import com.xiaomi.children.video.viewholder.DownloadViewHolder;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class AudioDowloadFragment extends AppFragment implements FragmentHost {
    private static final String TAG = "DoanloadFragment";
    /**
     * Set in onCreateView and released and nulled in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.rvDowloadList)
    RecyclerView mRvDowload;

    DataBaseModel dataBaseModel;

    private boolean isEditMode;
    private boolean isAllSelected;
    /**
     * Number of items whose isSelect is set. Item taps and select-all keep it in step; exit,
     * delete and initData reset it to zero.
     */
    private int selectedCount;

    /**
     * Rebuilt from each successful, non-empty database result. Item taps index it by adapter
     * position, so its order must match the adapter's data.
     */
    private List<MediaBean> mediaList;
    private MultiItemQuickAdapter<MediaBean, DownloadViewHolder> adapter;

    /**
     * GridLayoutManager extends LinearLayoutManager, so it satisfies the return type. A span count
     * of 2 with horizontal orientation fills two rows that scroll sideways.
     */
    private LinearLayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false);
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        // Offsets are given in dp and converted to pixels for the current screen density.
        int leftOff = ScreenUtils.dpToPx(50f);
        int spacing = ScreenUtils.dpToPx(8f);
        return new GridSpacesDecoration(0, 0, leftOff, 2, spacing);
    }

    public static AudioDowloadFragment newInstance() {
        return new AudioDowloadFragment();
    }

    @Override
    public void initView() {
        LinearLayoutManagerWrapper linearLayoutManager = new
                LinearLayoutManagerWrapper(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvDowload.setLayoutManager(createLayoutManager());
        mRvDowload.addItemDecoration(createItemDecoration());

        // The adapter field outlives onDestroyView, so an existing adapter is reused when the view
        // is recreated.
        if (adapter == null) {
            adapter = new MultiItemQuickAdapter<>();
        }
        // Every MediaBean is inflated from item_view_dowload, and binding is delegated to
        // DownloadViewHolder.bindData.
        adapter.registerBinder(new ItemBinder<MediaBean, DownloadViewHolder>(R.layout.item_view_dowload) {
            @Override
            protected DownloadViewHolder createViewHolder(View itemView) {
                return new DownloadViewHolder(itemView);
            }

            @Override
            protected void convert(DownloadViewHolder holder, MediaBean item) {
                holder.bindData(item);
            }
        });

        mRvDowload.setAdapter(adapter);
    }

    /**
     * Removes every selected item from the list, the database, the stored files and the player's
     * resume points, then leaves edit mode.
     */
    private void deleteSelectedItems() {
        List<MediaBean> delList = new ArrayList<>();
        // This is the same list object as mediaList, so its size is re-read after each removal.
        List<MediaBean> all = mediaList;
        // Removing at i shifts the later items left, so i is stepped back to revisit that index.
        // With [A selected, B selected, C], i=0 removes A, i returns to -1 and then 0, which
        // examines B. Unselected items have isEdit cleared because edit mode ends here.
        for (int i = 0; i < all.size(); i++) {
            MediaBean mediaBean = all.get(i);
            if (mediaBean.isSelect) {
                delList.add(mediaBean);
                // 删除数据
                mediaList.remove(i);
                i--;
            } else {
                mediaBean.isEdit = false;
            }
        }
        // 重置数据
        isEditMode = false;
        isAllSelected = false;
        selectedCount = 0;

        // 刷新列表
        adapter.notifyDataSetChanged();
        // Publishes the number of items that remain after the removals.
        LiveEventBus.get(DownloadUpdateNumEvent.class).post(new DownloadUpdateNumEvent(-100, getDataCount()));
        // 删除数据库
        List<MediaEntity> delLoadingList = EntityConverter.toMediaEntities(delList);
        // Observed with this fragment as lifecycle owner; only a successful result is logged.
        dataBaseModel.deleteMediasWithCis(delLoadingList).observe(this, listApiResponse -> {
            if (listApiResponse.isSuccess()) {
                Logger2.debug(TAG, "deleteSuccess");
            }
        });
        MediaFileUtil.deleteMediaFiles(delLoadingList);
        // 列表为空
        if (adapter.getData().size() == 0) {
            showEmptyState();
        }
        // Both calls receive delList, which holds the beans that were just removed.
        removeFromPlaylist(delList);
        notifyIfCurrentDeleted(delList);
        LiveEventBus.get(DownloadDeleteEvent.class).post(new DownloadDeleteEvent());
    }

    /**
     * Confirm deletes and then tracks the click, and cancel only tracks it. The show event is
     * tracked once the dialog is shown, whichever button is later pressed.
     */
    private void showDeleteDialog() {
        new CustomAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.mine_delete_title))
                .setMessage(activity.getString(R.string.mine_delete_test))
                .setCancelText(activity.getString(R.string.mine_birthday_dialog_cancel))
                .setConfirmText(activity.getString(R.string.guardian_delete))
                .setCancelable2(true)
                .setCallback(new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        deleteSelectedItems();
                        trackDeleteClick("确定");
                    }

                    @Override
                    public void cancel() {
                        trackDeleteClick("取消");
                    }
                })
                .create()
                .show();
        trackDeleteDialogShow();
    }

    private int getDataCount() {
        // Returns 0 before the adapter has been created.
        if (adapter != null) {
            return adapter.getData().size();
        }
        return 0;
    }

    @Override
    public void initListener() {
        // Observed with the view lifecycle owner, so events stop arriving once the view is
        // destroyed. Select-all toggles: with 5 items and isAllSelected false, one event sets
        // selectedCount to 5 and posts 5 of 5, and a second event posts 0 of 5.
        LiveEventBus.get(DownloadUpdateEvent.class).observe(getViewLifecycleOwner(), downloadUpdateEvent -> {
            if (downloadUpdateEvent.updateType == DownloadUpdateEvent.enterEdit) {
                isEditMode = true;
            } else if (downloadUpdateEvent.updateType == DownloadUpdateEvent.exitEdit) {
                isEditMode = false;
                isAllSelected = false;
                selectedCount = 0;
            } else if (downloadUpdateEvent.updateType == DownloadUpdateEvent.selectAll) {
                isAllSelected = !isAllSelected;
                // 全选
                if (isAllSelected) {
                    selectedCount = adapter.getDataSize();
                    LiveEventBus.get(DownloadUpdateNumEvent.class).post(new DownloadUpdateNumEvent(selectedCount, getDataCount()));
                } else {
                    selectedCount = 0;
                    LiveEventBus.get(DownloadUpdateNumEvent.class).post(new DownloadUpdateNumEvent(selectedCount, getDataCount()));
                }
            } else if (downloadUpdateEvent.updateType == DownloadUpdateEvent.delete) {
                showDeleteDialog();
            }
            // For every event except delete, the current select-all and edit flags are copied onto
            // each bean. Entering edit mode therefore also applies whatever isAllSelected is at
            // that moment.
            if (downloadUpdateEvent.updateType != DownloadUpdateEvent.delete) {
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaBean mediaBean = mediaList.get(i);
                    mediaBean.isSelect = isAllSelected;
                    mediaBean.isEdit = isEditMode;
                    // Removing and re-inserting the same bean at index i leaves the list's
                    // contents and order unchanged.
                    mediaList.remove(i);
                    mediaList.add(i, mediaBean);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // In edit mode a tap toggles the item and adjusts the counter; otherwise it opens the
        // detail page.
        mRvDowload.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isEditMode) {
                    MediaBean mediaBean = mediaList.get(position);
                    mediaBean.isSelect = !mediaBean.isSelect;
                    mediaBean.isEdit = isEditMode;
                    AudioDowloadFragment.this.adapter.notifyItemChanged(position);
                    if (mediaBean.isSelect) {
                        // With 3 items, 2 already selected, selecting the third makes
                        // selectedCount 3, which equals the data size, so isAllSelected becomes
                        // true.
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    isAllSelected = AudioDowloadFragment.this.adapter.getDataSize() == selectedCount;
                    LiveEventBus.get(DownloadUpdateNumEvent.class).
                            post(new DownloadUpdateNumEvent(selectedCount, getDataCount()));
                } else {
                    MediaBean mediaBean = mediaList.get(position);
                    // Opens the /vdetail route with the media id as a string and a media type of
                    // 1000.
                    Router.getInstance()
                            .build("/vdetail")
                            .setFlag(true)
                            .withString("mediaId", String.valueOf(mediaBean.mediaid))
                            .withInt("mediaType", 1000)
                            .navigate();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreateView");
        // The superclass inflates the layout. Binding right after inflation sets mRvDowload before
        // onViewCreated uses it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because these fields survive view recreation, while the list items are rebuilt.
        isAllSelected = false;
        isEditMode = false;
        // Order matters: initView creates the adapter that initListener and dataObserver both use.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds once and nulls the field, so a repeated call does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Null or unsuccessful results are ignored. A non-empty result replaces mediaList with fresh
     * beans whose flags are cleared, which drops any earlier selection, and posts NORMAL
     * visibility. An empty or null data list shows the empty state instead.
     */
    private Observer<Resource<List<MediaEntity>>> dataObserver = new Observer<Resource<List<MediaEntity>>>() {
        @Override
        public void onChanged(@Nullable Resource<List<MediaEntity>> listApiResponse) {
            if (listApiResponse != null && listApiResponse.isSuccess()) {
                if (listApiResponse.data != null && listApiResponse.data.size() != 0) {
                    showState(StatefulFrameLayout.State.SUCCESS);
                    List<MediaEntity> dbDownloadList = listApiResponse.data;
                    mediaList = new ArrayList<>();
                    for (int i = 0; i < dbDownloadList.size(); i++) {
                        MediaBean mediaBean =
                                EntityConverter.toMediaBean(dbDownloadList.get(i));
                        mediaBean.isEdit = false;
                        mediaBean.isSelect = false;
                        mediaList.add(mediaBean);
                    }
                    adapter.setNewData(mediaList);
                    LiveEventBus.get(DownloadVisibilityEvent.class).post(new DownloadVisibilityEvent(DownloadVisibilityEvent.NORMAL));
                } else {
                    showEmptyState();
                }
            }
        }
    };

    @Override
    public void initData() {
        mRvDowload.setVisibility(View.VISIBLE);
        selectedCount = 0;
        // Scoped to this fragment, so the same model is returned on later calls while the fragment
        // lives.
        dataBaseModel = ViewModelProviders.of(this).get(DataBaseModel.class);
        dataBaseModel.getAllMedia().observe(this, dataObserver);
    }

    private void showEmptyState() {
        showState(StatefulFrameLayout.State.EMPTY);
        setEmptyText(getString(R.string.mine_dowload_audio_empty));
        // Posts HIDE so that listeners can react to the list having no items.
        LiveEventBus.get(DownloadVisibilityEvent.class).post(new DownloadVisibilityEvent(DownloadVisibilityEvent.HIDE));
    }

    /**
     * Compares each deleted bean's mediaid with the player's current medium and posts at most one
     * event, on the first match.
     */
    private void notifyIfCurrentDeleted(List<MediaBean> delList) {
        if (delList == null || delList.size() == 0) {
            return;
        }
        MediaBean current = MediaDataManager.getInstance().getCurrentMedia();
        if (current == null) {
            return;
        }
        for (int i = 0; i < delList.size(); i++) {
            MediaBean mediaBean = delList.get(i);
            if (mediaBean.mediaid == current.mediaid) {
                LiveEventBus.get(DownloadDeleteMediaEvent.class).post(new DownloadDeleteMediaEvent());
                return;
            }
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_dowload_audio;
    }

    @Override
    public void onClick(View v) {

    }

    private void removeFromPlaylist(List<MediaBean> delList) {
        if (delList == null || delList.size() == 0) {
            return;
        }
        // Runs off the calling thread, so this returns before the resume points are cleared.
        ThreadUtils.runInBackground(() -> {
            for (int i = 0; i < delList.size(); i++) {
                MediaBean mediaBean = delList.get(i);
                // The player keeps a resume point per local medium; it goes with the files.
                MediaDataManager.getInstance().clearHistory(mediaBean.mediaid);
            }
        });
    }

    /**
     * clickModel carries the label of the dialog button that was pressed.
     */
    private void trackDeleteClick(String clickModel) {
        new TrackEventBuilder()
                .setSectionName("下载")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "删除视频弹窗")
                .putString("click_model", clickModel)
                .trackEvent("window_click");
    }

    /**
     * Same section, VIP fields and content as trackDeleteClick, but without a click model and with
     * a different event name.
     */
    private void trackDeleteDialogShow() {
        new TrackEventBuilder()
                .setSectionName("下载")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "删除视频弹窗")
                .trackEvent("window_show");
    }
}
