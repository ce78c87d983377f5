/*
 * Shows the signed-in user's audio blacklist as a three-column grid and lets them select items for
 * deletion. Data flows from the shared BlackListModel LiveData through observeViewedVideos into
 * updateList, which diffs it into the adapter and recounts the selected items. Edit mode, toggled
 * from the host activity's title button, slides an action bar into view, makes item clicks toggle
 * isChecked and locks the parent's tabs through blackListFragment, so setParentFragment must be
 * called before the page is shown. Exposure of visible items is reported through ExposeTracker and
 * reportItemExposure.
 */
package com.xiaomi.children.guardian.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.businesslib.utils.ExposeTracker;
import com.xiaomi.businesslib.view.GridSpacesDecoration;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.viewholder.CheckableTextImageHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.app.SignAppFragment;
import com.xiaomi.children.guardian.GuardianActivity;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.ClickThrottle;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class AudioBlackListFragment extends SignAppFragment {

    private static final String TAG = "AudioBlackList12138";
    @BindView(R.id.rvBlackList)
    RecyclerView rvBlackList;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.tvSelectAll)
    TextView tvSelectAll;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.includeEditDialog)
    View includeEditDialog;
    @BindView(R.id.cl_black_list_audio)
    ConstraintLayout clBlackListAudio;

    private BlackListModel repository;
    private BlackListFragment blackListFragment;

    private MultiItemQuickAdapter<ViewedVideoBean, CheckableTextImageHolder<ViewedVideoBean>> adapter;
    // 列表的曝光统计
    ExposeTracker recyclerHelper = new ExposeTracker();

    /**
     * Holders read this through the lambda given in onViewCreated, so they see its current value
     * when they bind.
     */
    boolean editMode;

    // item的宽度，后边有动态计算
    protected static int itemWidth = 125;
    protected static final float widthRatio = 1;

    /**
     * Kept in step with the isChecked flags on the adapter's items: recounted in updateList, set
     * to the list size or zero by select-all, and moved by one per item click.
     */
    private int selectedCount;
    private boolean allSelected;

    /**
     * translationYBy is relative, so each show must be paired with exactly one hide; the editMode
     * checks in enterEditMode, exitEditMode and updateList keep that pairing.
     */
    private void showEditBar() {
        int translation = ScreenUtils.dpToPx(48f);
        includeEditDialog.animate().translationYBy(-translation).setDuration(400).start();
    }

    private void hideEditBar() {
        int translation = ScreenUtils.dpToPx(48f);
        includeEditDialog.animate().translationYBy(translation).setDuration(400).start();
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        int horizontalSpacing = ScreenUtils.dpToPx(50f);
        int verticalSpacing = ScreenUtils.dpToPx(9.5f);
        return new GridSpacesDecoration(RecyclerView.VERTICAL, 0, horizontalSpacing, 3, verticalSpacing);
    }

    private LinearLayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
    }

    /**
     * Clears every selection, hides the action bar only if it was shown, and turns the title
     * button back into delete, which re-enables the parent's tabs. It reports the same delete
     * click event that enterEditMode does.
     */
    private void exitEditMode() {
        reportDeleteClick();
        // 将所有的都设为false
        for (ViewedVideoBean bean : getItems()) {
            bean.isChecked = false;
        }
        selectedCount = 0;
        allSelected = false;
        updateSelectAllText();
        updateDeleteColor();
        if (editMode) {
            editMode = false;
            hideEditBar();
        }
        adapter.notifyDataSetChanged();
        bindEnterEditListener();
    }

    /**
     * Shows the action bar once, rebinds all items so holders reading editMode see true, and turns
     * the title button into close, which locks the parent's tabs while editing.
     */
    private void enterEditMode() {
        reportDeleteClick();
        if (!editMode) {
            editMode = true;
            showEditBar();
        }
        adapter.notifyDataSetChanged();
        bindExitEditListener();
    }

    /**
     * Both bind methods call setTabsEnabled on blackListFragment, so they throw a
     * NullPointerException if setParentFragment has not been called.
     */
    private void bindExitEditListener() {
        getGuardianActivity().setTitleRightClose(view -> {
            if (ClickThrottle.isFastClick()) {
                return;
            }
            exitEditMode();
        });
        blackListFragment.setTabsEnabled(false);
    }

    private void bindEnterEditListener() {
        getGuardianActivity().setTitleRightDelete(view -> {
            if (ClickThrottle.isFastClick()) {
                return;
            }
            enterEditMode();
        });
        blackListFragment.setTabsEnabled(true);
    }

    private List<ViewedVideoBean> getItems() {
        return adapter.getData();
    }

    private GuardianActivity getGuardianActivity() {
        return (GuardianActivity) activity;
    }

    /**
     * The observer is tied to this fragment's lifecycle, and null emissions are skipped. When the
     * new list is empty, the title button is rebound to enter edit mode, which also unlocks the
     * parent's tabs.
     */
    private void observeViewedVideos() {
        repository.getAudioBlackList().observe(this, new Observer<ViewedVideoBeans>() {
            @Override
            public void onChanged(ViewedVideoBeans viewedVideoBeans) {
                if (viewedVideoBeans == null) return;
                updateList(viewedVideoBeans.content);
                if (viewedVideoBeans.content.size() == 0) {
                    bindEnterEditListener();
                }
            }
        });
    }

    /**
     * Signed-out users get the sign-in hint and no request. Otherwise page 0 is requested unless
     * the model is already loading audio, so a repeated call does not start a second load.
     */
    private void initData() {
        if (!signedIn) {
            showNoSignIn();
            return;
        } else {
            showContent();
        }
        if (!repository.isAudioLoading) {
            repository.loadAudioBlackList(0);
        }
    }

    /**
     * Takes the width left beside the activity's rgNavigation view in dp, subtracts 102 dp of
     * fixed margins (38 + 19 + 45) and splits it into three columns. For example, 800 dp available
     * gives (800 - 102) / 3 = 232 after the int cast. Before that view is laid out its width reads
     * 0, so the whole screen width is used. The result goes into the static itemWidth, which every
     * instance shares.
     */
    private void updateItemWidth() {
        itemWidth = (int) ((ScreenUtils.pxToDp(ScreenUtils.getScreenWidth() - getGuardianActivity().findViewById(R.id.rgNavigation).getWidth()) - 38 - 19 - 45) / 3 / widthRatio);
    }

    public static AudioBlackListFragment newInstance() {
        return new AudioBlackListFragment();
    }

    private void showContent() {
        getGuardianActivity().hideSignInView();
        rvBlackList.setVisibility(View.VISIBLE);
        refreshEmptyState();
    }

    private void showNoSignIn() {
        getGuardianActivity().hideTitleRightButton();
        rvBlackList.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        getGuardianActivity().showSignInHint(getString(R.string.guardian_blacklist_no_signin));
    }

    private void reportDeleteClick() {
        TrackController.INSTANCE.trackClick(new TrackEventBuilder()
                .setTip("115.14.2.1.3008")
                .setElementName("删除")
                .setElementType("btn").getParams());
    }

    /**
     * Reads the bean from the model's current LiveData value rather than from the adapter, using
     * position as an index into its content. The tip embeds the position: position 4 gives
     * 115.14.2.4.2795. Nothing is sent while the fragment is hidden or before the model holds a
     * value.
     */
    private void reportItemExposure(int position) {
        if (!isVisible()) return;
        ViewedVideoBeans bbb = repository.getAudioBlackList().getValue();
        if (bbb == null) return;
        ViewedVideoBean bean = bbb.content.get(position);
        String spm = "115.14.2." + position + ".2795";
        String mediaId = bean.mediaId;
        String mediaName = bean.mediaName;
        TrackController.INSTANCE.trackExpose(new TrackEventBuilder()
                .setTip(spm)
                .setElementId(mediaId)
                .setElementName(mediaName)
                .setElementType("album").getParams());
    }

    private void updateDeleteColor() {
        if (selectedCount == 0) {
            tvDelete.setTextColor(ContextCompat.getColor(activity, R.color.color_A05C25_30));
        } else {
            tvDelete.setTextColor(ContextCompat.getColor(activity, R.color.color_FF514C));
        }
    }

    /**
     * Copies the list so the diff holds its own snapshot. Items match by equals() and their
     * contents never count as the same, so every matching item is rebound.
     */
    private void updateList(List<ViewedVideoBean> list) {
        ArrayList<ViewedVideoBean> copy = new ArrayList<>(list);
        BaseQuickDiffCallback<ViewedVideoBean> diffCallback = new BaseQuickDiffCallback<ViewedVideoBean>(copy) {
            @Override
            protected boolean areItemsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            protected boolean areContentsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
                return false;
            }
        };
        adapter.setNewDiffData(diffCallback);
        // The isChecked flags live on the beans, so the count is rebuilt from the new data.
        // allSelected needs at least one item: an empty list gives 0 == 0 but stays false.
        selectedCount = 0;
        for (ViewedVideoBean bean : getItems()) {
            if (bean.isChecked) {
                selectedCount += 1;
            }
        }
        allSelected = selectedCount > 0 && selectedCount == getItems().size();
        updateSelectAllText();
        updateDeleteColor();
        // If the list empties while editing, the bar is hidden here. editMode is cleared first, so
        // a later exitEditMode will not hide it a second time.
        if (CollectionUtils.isEmpty(getItems()) && editMode) {
            editMode = false;
            hideEditBar();
        }

        refreshEmptyState(); // 刷新空界面标记
    }

    private void updateSelectAllText() {
        if (allSelected) {
            tvSelectAll.setText(R.string.guardian_select_all_cancel);
        } else {
            tvSelectAll.setText(R.string.guardian_select_all);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        Logger2.debug(TAG, "onSupportInvisible");
    }

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        observeViewedVideos();
        initData();
    }

    /**
     * Besides rebinding the title button, this posts the exposure refresh instead of running it
     * inline, and shows or hides the sign-in hint according to signedIn.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logger2.debug(TAG, "onSupportVisible");
        refreshEmptyState();
        getSupportDelegate().post(() -> recyclerHelper.refresh(rvBlackList));
        if (signedIn) {
            getGuardianActivity().hideSignInView();
        } else {
            getGuardianActivity().showSignInHint(getString(R.string.guardian_blacklist_no_signin));
        }
        bindEnterEditListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_black_list_audio;
    }

    @Override
    protected boolean shouldNotifySignedIn() {
        return false;
    }

    @Override
    protected boolean shouldNotifySignedOut() {
        return false;
    }

    @Override
    protected void onSignedIn(UserInfo userInfo) {
        showContent();
    }

    @Override
    protected void onSignedOut() {
        showNoSignIn();
        exitEditMode();
    }

    public void setParentFragment(BlackListFragment blackListFragment) {
        this.blackListFragment = blackListFragment;
    }

    @OnClick({R.id.tvDelete, R.id.tvSelectAll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDelete:
                // Deletion is handed to BlackListHelper.confirmDelete with the checked beans. This
                // method does not change the list, which updates only when the observed LiveData
                // emits. Nothing happens when no item is checked.
                List<ViewedVideoBean> itemsToDelete = new ArrayList<>();
                for (ViewedVideoBean b : getItems()) {
                    if (b.isChecked) {
                        itemsToDelete.add(b);
                    }
                }
                if (itemsToDelete.isEmpty()) return;
                BlackListHelper.confirmDelete(activity, itemsToDelete, true);
                break;
            case R.id.tvSelectAll:
                // Select-all flips between all and none: every bean gets the new flag and
                // selectedCount jumps to the list size or to 0, so 7 items give 7.
                allSelected = !allSelected;
                for (ViewedVideoBean bean : getItems()) {
                    bean.isChecked = allSelected;
                }
                if (allSelected) {
                    selectedCount = getItems().size();
                } else {
                    selectedCount = 0;
                }
                updateSelectAllText();
                updateDeleteColor();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is a singleton, so its LiveData and isAudioLoading flag are shared with every
        // other user of BlackListModel.
        repository = BlackListModel.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerHelper.reset();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        adapter = new MultiItemQuickAdapter<>();
        rvBlackList.setAdapter(adapter);
        rvBlackList.setLayoutManager(createLayoutManager());
        rvBlackList.addItemDecoration(createItemDecoration());

        updateItemWidth();
        // Each holder gets a lambda that reads editMode when called, and the itemWidth recomputed
        // just before that holder is made.
        adapter.registerViewType(ViewedVideoBean.VIEW_TYPE, viewGroup -> {
            updateItemWidth(); // 每次创建时重新计算宽度
            return new BlackListViewHolder(() -> editMode, viewGroup, widthRatio, itemWidth);
        }, R.layout.item_one_text_image_view_checkable);

        // Clicks do nothing outside edit mode. In edit mode a click flips isChecked and moves
        // selectedCount by one: with 3 items and 2 checked, checking the third makes 3 == 3, so
        // the select-all text switches to its cancel form.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (editMode) {
                ViewedVideoBean item = adapter.getItem(position);
                if (item != null) {
                    item.isChecked = !item.isChecked;
                    if (item.isChecked) {
                        selectedCount += 1;
                    } else {
                        selectedCount += -1;
                    }
                    allSelected = selectedCount == getItems().size();
                    updateSelectAllText();
                    updateDeleteColor();
                    adapter1.notifyItemChanged(position);
                }
            }
        });

        // The entry count is reduced by the adapter's header count, and each reported value is
        // checked against the data size before reportItemExposure uses it as an index.
        recyclerHelper.setExposeListener(triple -> {
            if (triple == null) return;
            List<ViewedVideoBean> items = adapter.getData();
            int headerCount = adapter.getHeaderLayoutCount();
            int count = triple.size() - headerCount;
            for (int ii = 0; ii < count; ++ii) {
                int value = triple.valueAt(ii);
                if (value >= 0 && value < items.size()) {
                    reportItemExposure(value);
                }
            }
        });
        recyclerHelper.bindListExposure(rvBlackList);
        // The title button's action is set when the page shows (onSupportVisible): both pages'
        // views are made at once, so setting it here gave it to the page made last.
    }

    /**
     * Does nothing while signed out or hidden. Otherwise an empty list hides the title button and
     * shows tvEmpty, and a non-empty list shows the button and hides tvEmpty. BlackListFragment
     * calls this when it becomes visible again.
     */
    public void refreshEmptyState() {
        Logger2.debug(TAG, "showTitleBtnIfNeeded");
        if (!signedIn) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        if (CollectionUtils.isEmpty(getItems())) {
            getGuardianActivity().hideTitleRightButton();
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            getGuardianActivity().showTitleRightButton();
            tvEmpty.setVisibility(View.GONE);
        }
    }

}
