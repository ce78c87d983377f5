/*
 * Shows the signed-in user's blocked-video list in a two-column grid and lets them pick entries
 * for deletion. The BlackListModel supplies the list through a LiveData that onPageCreated
 * observes. Each emission is diffed into the adapter, then editMode, checkedCount and allSelected
 * are recomputed so the bottom bar's select-all label and delete colour match the beans' isChecked
 * flags. The activity's title-right button switches between entering edit mode (bar slides up,
 * parent tabs disabled) and leaving it (every check cleared, bar slides down, tabs re-enabled).
 * Scroll-driven exposure callbacks report visible items to TrackController.
 */
package com.xiaomi.children.guardian.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.xiaomi.businesslib.utils.ExposureTracker;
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

public class VideoBlackListFragment extends SignAppFragment {
    private static final String TAG = "VideoBlackList12138";
    /**
     * Width-to-height ratio handed to each holder; updateItemWidth divides half of the free width
     * by it.
     */
    protected static final float ASPECT_RATIO = 1.882353F;
    /**
     * Static, so it is shared by every instance of this fragment; it stays 102 until
     * updateItemWidth runs in onViewCreated, and it is recomputed before each holder is built.
     */
    protected static int itemWidth = 102;
    @BindView(R.id.cl_black_list_video)
    ConstraintLayout clBlackListVideo;
    /**
     * Observes rvBlackList scrolling and feeds visible positions to the expose listener set in
     * onViewCreated; reset when the view is destroyed.
     */
    ExposureTracker selectionHelper = new ExposureTracker();

    private MultiItemQuickAdapter<ViewedVideoBean,
            CheckableTextImageHolder<ViewedVideoBean>> adapter;
    @BindView(R.id.rvBlackList)
    RecyclerView rvBlackList;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.includeEditDialog)
    View includeEditDialog;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tvSelectAll)
    TextView tvSelectAll;
    private BlackListModel dataModel;
    private BlackListFragment parentFragment;
    private boolean allSelected;
    /**
     * Count of beans whose isChecked is true; item clicks and select-all adjust it directly, and
     * updateList recounts it from the beans.
     */
    private int checkedCount;
    /**
     * Holders read this through a supplier lambda, so after it flips, notifyDataSetChanged rebinds
     * them with the new value.
     */
    boolean editMode;

    /**
     * The move is relative, so it must alternate with showEditDialog; both callers check editMode
     * first so the bar is never shifted twice in one direction.
     */
    private void hideEditDialog() {
        int offset = ScreenUtils.dpToPx(48.0F);
        includeEditDialog.animate()
                .translationYBy(offset)
                .setDuration(400)
                .start();
    }

    private void showEditDialog() {
        int offset = ScreenUtils.dpToPx(48.0F);
        includeEditDialog.animate()
                .translationYBy(-offset)
                .setDuration(400)
                .start();
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        int lastPadding = ScreenUtils.dpToPx(50.0F);
        int spacing = ScreenUtils.dpToPx(9.0F);
        return new GridSpacesDecoration(1, 0, lastPadding, 2, spacing);
    }

    private LinearLayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
    }

    /**
     * Checks and counters are cleared before the labels refresh; the slide runs only if editMode
     * was set, so a call outside edit mode (as from onSignedOut) just resets state and rebinds the
     * enter action.
     */
    private void exitEditMode() {
        trackDeleteClick();
        for (ViewedVideoBean bean : getItems()) {
            bean.isChecked = false;
        }
        checkedCount = 0;
        allSelected = false;

        updateSelectAllText();
        updateDeleteButton();
        if (editMode) {
            editMode = false;
            hideEditDialog();
        }
        adapter.notifyDataSetChanged();
        bindEnterEditAction();
    }

    private void enterEditMode() {
        // Entering and leaving edit mode both report the same delete-button click.
        trackDeleteClick();
        if (!editMode) {
            editMode = true;
            showEditDialog();
        }
        adapter.notifyDataSetChanged();
        bindExitEditAction();
    }

    /**
     * Turns the title button into a close button and disables the parent's tabs while editing.
     */
    private void bindExitEditAction() {
        getGuardianActivity().setTitleRightClose(v -> {
            // isFastClick drops rapid repeat taps on the title button.
            if (ClickThrottle.isFastClick()) return;
            exitEditMode();
        });
        if (parentFragment != null) {
            parentFragment.setTabsEnabled(false);
        }
    }

    /**
     * Restores the delete title button and re-enables the parent's tabs.
     */
    private void bindEnterEditAction() {
        getGuardianActivity().setTitleRightDelete(v -> {
            if (ClickThrottle.isFastClick()) return;
            enterEditMode();
        });
        if (parentFragment != null) {
            parentFragment.setTabsEnabled(true);
        }
    }

    private List<ViewedVideoBean> getItems() {
        return adapter.getData();
    }

    private GuardianActivity getGuardianActivity() {
        return (GuardianActivity) activity;
    }

    private void observeVideos() {
        // Bound to this fragment's lifecycle; null values are ignored, and an empty list rebinds
        // the enter action.
        dataModel.getVideoBlackList().observe(this, data -> {
            if (data == null) return;
            updateList(data.content);
            if (data.content.size() == 0) {
                bindEnterEditAction();
            }
        });
    }

    private void refreshContent() {
        if (!signedIn) {
            showSignInPrompt();
        } else {
            showList();
            // Skips the request when the model is already loading, so repeated refreshes do not
            // start duplicate loads.
            if (!dataModel.isVideoLoading) {
                dataModel.loadVideoBlackList(0);
            }
        }
    }

    private void updateItemWidth() {
        // getWidth returns 0 before layout. Example: if the free width converts to 600 dp, (600 -
        // 38 - 9 - 45) / 2 = 254, and 254 / 1.882353 ≈ 134.9, stored as 134.
        int viewWidth = getGuardianActivity().findViewById(R.id.rgNavigation).getWidth();
        // Half of the width (dp) left beside the navigation and margins, divided by the aspect ratio
        itemWidth = (int) ((ScreenUtils.pxToDp(ScreenUtils.getScreenWidth() - viewWidth) - 38 - 9 - 45) / 2 / ASPECT_RATIO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_black_list_video;
    }

    @Override
    protected boolean shouldNotifySignedIn() {
        return false;
    }

    public static VideoBlackListFragment newInstance() {
        return new VideoBlackListFragment();
    }

    private void showList() {
        // refreshEmptyState then picks between the list and the empty text.
        getGuardianActivity().hideSignInView();
        rvBlackList.setVisibility(View.VISIBLE);
        refreshEmptyState();
    }

    private void showSignInPrompt() {
        getGuardianActivity().hideTitleRightButton();
        rvBlackList.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        getGuardianActivity().showSignInHint(getString(R.string.guardian_blacklist_no_signin));
    }

    private void trackDeleteClick() {
        TrackController.INSTANCE.trackClick(new TrackEventBuilder()
                .setTip("115.14.2.1.3008")
                .setElementName("删除")
                .setElementType("btn")
                .getParams());
    }

    /**
     * Reads the item from the model's current value rather than the adapter; nothing is sent while
     * the fragment is hidden or before any value arrives.
     */
    private void trackItemExposure(int position) {
        if (!isVisible()) return;
        ViewedVideoBeans beans = dataModel.getVideoBlackList().getValue();
        if (beans == null) return;
        ViewedVideoBean video = beans.content.get(position);
        // The spm string embeds the item's position.
        String spm = "115.14.2." + position + ".2795";
        TrackController.INSTANCE.trackExpose(new TrackEventBuilder()
                .setTip(spm)
                .setElementId(video.mediaId)
                .setElementName(video.mediaName)
                .setElementType("album")
                .getParams());
    }

    private void updateDeleteButton() {
        // The delete text is dimmed when nothing is checked; onClick also returns early on an
        // empty selection.
        if (checkedCount == 0) {
            tvDelete.setTextColor(ContextCompat.getColor(activity, R.color.color_A05C25_30));
        } else {
            tvDelete.setTextColor(ContextCompat.getColor(activity, R.color.color_FF514C));
        }
    }

    private void updateList(List<ViewedVideoBean> data) {
        // The incoming list is copied before it goes to the diff callback.
        List<ViewedVideoBean> oldList = new ArrayList<>(data);
        adapter.setNewDiffData(new BaseQuickDiffCallback<ViewedVideoBean>(oldList) {
            @Override
            protected boolean areContentsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
                // Always reporting changed contents makes every matched item rebind, which
                // refreshes its check state.
                return false;
            }

            @Override
            protected boolean areItemsTheSame(@NonNull ViewedVideoBean oldItem, @NonNull ViewedVideoBean newItem) {
                return oldItem.equals(newItem);
            }
        });
        // If a deletion empties the list while editing, edit mode is left here directly; the
        // observer then rebinds the enter action.
        if (CollectionUtils.isEmpty(getItems()) && editMode) {
            editMode = false;
            checkedCount = 0;
            allSelected = false;
            updateSelectAllText();
            updateDeleteButton();
            hideEditDialog();
        }
        refreshEmptyState();
        // Recount from the beans, because deletions can remove checked items. Example: 3 items
        // left, 2 checked, gives checkedCount 2 and allSelected false.
        if (editMode) {
            checkedCount = 0;
            for (ViewedVideoBean bean : getItems()) {
                if (bean.isChecked) {
                    checkedCount++;
                }
            }
            allSelected = checkedCount == getItems().size();
            updateSelectAllText();
            updateDeleteButton();
        }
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
        observeVideos();
        refreshContent();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logger2.debug(TAG, "onSupportVisible");
        // Each time the page becomes visible, this refreshes the empty state, re-reports exposure,
        // updates the sign-in hint and rebinds the title button to enter edit mode.
        refreshEmptyState();

        // Report the visible items once the posted runnable executes
        getSupportDelegate().post(() -> selectionHelper.refreshRecyclerView(rvBlackList));

        if (signedIn) {
            getGuardianActivity().hideSignInView();
        } else {
            getGuardianActivity().showSignInHint(getString(R.string.guardian_blacklist_no_signin));
        }
        bindEnterEditAction();
    }

    @Override
    protected void onSignedIn(UserInfo info) {
        // Only swaps the views; no load is started here.
        showList();
    }

    @Override
    protected void onSignedOut() {
        // The prompt hides the list first, then the editing state is reset.
        showSignInPrompt();
        exitEditMode();
    }

    public void setParentFragment(BlackListFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    protected boolean shouldNotifySignedOut() {
        return false;
    }

    /**
     * Bound to both views through the binding class, whose listener drops rapid repeat taps.
     */
    @OnClick({
            R.id.tvSelectAll,
            R.id.tvDelete,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSelectAll: {
                allSelected = !allSelected;
                for (ViewedVideoBean bean : getItems()) {
                    bean.isChecked = allSelected;
                }
                if (allSelected) {
                    // Set directly to the full size or zero instead of recounting.
                    checkedCount = getItems().size();
                } else {
                    checkedCount = 0;
                }
                updateSelectAllText();
                updateDeleteButton();
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.tvDelete: {
                // Collects the checked beans in adapter order; confirmation and removal are left
                // to BlackListHelper.confirmDelete.
                List<ViewedVideoBean> items = new ArrayList<>();
                for (ViewedVideoBean bean : getItems()) {
                    if (bean.isChecked) {
                        items.add(bean);
                    }
                }
                if (items.isEmpty()) {
                    return;
                }
                BlackListHelper.confirmDelete(activity, items, false);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, because observeVideos and refreshContent run on page creation and use
        // it.
        dataModel = BlackListModel.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the tracker state tied to the destroyed RecyclerView.
        selectionHelper.reset();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        adapter = new MultiItemQuickAdapter<>();
        rvBlackList.setAdapter(adapter);
        rvBlackList.setLayoutManager(createLayoutManager());
        rvBlackList.addItemDecoration(createItemDecoration());
        // Computed once here and again in the view-type factory, so each new holder gets the
        // latest width.
        updateItemWidth();
        adapter.registerViewType(ViewedVideoBean.VIEW_TYPE, parent -> {
            updateItemWidth();
            return new BlackListViewHolder(() -> editMode, parent, ASPECT_RATIO, itemWidth);
        }, R.layout.item_one_text_image_view_checkable);
        // Taps only matter in edit mode. Example: with 4 items and 3 checked, tapping the fourth
        // makes checkedCount 4, which equals the size, so allSelected becomes true and the label
        // switches to cancel.
        adapter.setOnItemClickListener((a, v, position) -> {
            if (editMode) {
                ViewedVideoBean item = adapter.getItem(position);
                if (item == null) return;
                item.isChecked = !item.isChecked;
                if (item.isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                allSelected = checkedCount == getItems().size();

                updateSelectAllText();
                updateDeleteButton();

                // Only the tapped row is rebound.
                a.notifyItemChanged(position);
            }
        });

        // The array's values are taken as positions; the loop bound drops the header count, and
        // positions outside the data are skipped.
        selectionHelper.setExposeListener(array -> {
            if (array == null) return;
            List<ViewedVideoBean> data = adapter.getData();
            int headers = adapter.getHeaderLayoutCount();
            int size = array.size() - headers;
            for (int i = 0; i < size; i++) {
                int position = array.valueAt(i);
                if (position >= 0 && position < data.size()) {
                    trackItemExposure(position);
                }
            }
        });
        selectionHelper.observeRecyclerScroll(rvBlackList);
    }

    /**
     * Does nothing when signed out or not visible; otherwise an empty adapter hides the title
     * button and shows the empty text, and a non-empty one does the reverse.
     */
    public void refreshEmptyState() {
        if (!signedIn || !isVisible()) {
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
