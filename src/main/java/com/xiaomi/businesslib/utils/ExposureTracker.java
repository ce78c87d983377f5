package com.xiaomi.businesslib.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import com.xiaomi.library.thread.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks which RecyclerView positions and which single View become visible. Each is reported only
 * on its change from unseen or hidden to visible.
 */
public class ExposureTracker {
    private static final String TAG = "RecyclerViewExpose";
    private ExposeListener exposeListener;
    private boolean initialScrollPending = true;
    @SuppressLint({"UseSparseArrays"})
    private SparseArray<Integer> jumpItems = new SparseArray<>();
    private Map<Integer, Boolean> positionVisibility = new HashMap<>();
    private Map<View, Boolean> viewVisibility = new HashMap<>();
    private boolean viewScrollPending = true;
    private ViewVisibleListener visibleListener;

    /**
     * Returns the lowest non-negative value of the first array and the highest of the second. Both
     * arrays must be non-empty. Example: {3, 2} and {7, 9} give {2, 9}.
     */
    private int[] mergeBounds(int[] positions, int[] positions2) {
        int i = positions[0];
        int i2 = positions2[0];
        for (int i3 = 1; i3 < positions.length; i3++) {
            if (positions[i3] >= 0 && (i < 0 || i > positions[i3])) {
                i = positions[i3];
            }
        }
        for (int i4 = 1; i4 < positions2.length; i4++) {
            if (i2 < positions2[i4]) {
                i2 = positions2[i4];
            }
        }
        return new int[]{i, i2};
    }

    private int[] getLinearRange(LinearLayoutManager linearLayoutManager) {
        return new int[]{linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredRange(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        int[] firstVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
        return mergeBounds(firstVisibleItemPositions, lastVisibleItemPositions);
    }

    /**
     * The listener gets the live jumpItems array, which the next check clears, so it must copy
     * anything it keeps.
     */
    private void reportExposedItems() {
        if (this.exposeListener != null) {
            this.exposeListener.onExpose(this.jumpItems);
        }
        for (int i = 0; i < this.jumpItems.size(); i++) {
            Logger2.info(TAG, "曝光的条目 ：" + this.jumpItems.keyAt(i));
        }
    }

    private void checkViewExposure(View view) {
        if (view != null) {
            // Marking the view hidden lets onVisible fire again when it next shows.
            if (view.getVisibility() != 0 || !view.isShown() || !view.getLocalVisibleRect(new Rect())) {
                this.viewVisibility.put(view, Boolean.FALSE);
                return;
            }
            boolean becameVisible = false;
            Boolean wasVisible = this.viewVisibility.get(view);
            if (wasVisible == null) {
                this.viewVisibility.put(view, Boolean.TRUE);
                becameVisible = true;
            } else if (!wasVisible.booleanValue()) {
                this.viewVisibility.put(view, Boolean.TRUE);
                becameVisible = true;
            }
            if (becameVisible && this.visibleListener != null) {
                this.visibleListener.onVisible();
            }
        }
    }

    /**
     * A position enters jumpItems only when it was unseen or marked hidden, so an item that stays
     * visible is reported once.
     */
    private void checkItemExposure(View view, int i) {
        if (view != null && view.getVisibility() == 0 && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            Boolean wasVisible = this.positionVisibility.get(Integer.valueOf(i));
            if (wasVisible == null) {
                this.positionVisibility.put(Integer.valueOf(i), Boolean.TRUE);
                this.jumpItems.put(i, Integer.valueOf(i));
            } else if (!wasVisible.booleanValue()) {
                this.positionVisibility.put(Integer.valueOf(i), Boolean.TRUE);
                this.jumpItems.put(i, Integer.valueOf(i));
            }
        }
    }

    /**
     * View tracking state and viewScrollPending are left as they are.
     */
    public void reset() {
        if (this.jumpItems != null) {
            this.jumpItems.clear();
        }
        if (this.positionVisibility != null) {
            this.positionVisibility.clear();
        }
        this.initialScrollPending = true;
    }

    /**
     * Marking every known position hidden makes all currently visible items count as newly
     * exposed.
     */
    public void refreshRecyclerView(RecyclerView recyclerView) {
        this.jumpItems.clear();
        if (recyclerView != null && recyclerView.getVisibility() == 0 && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
            for (Map.Entry<Integer, Boolean> value : this.positionVisibility.entrySet()) {
                value.setValue(Boolean.FALSE);
            }
            checkExposure(recyclerView);
        }
    }

    public void checkExposure(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager;
        // Cleared first so each report holds only this pass's new exposures.
        this.jumpItems.clear();
        if (recyclerView != null && recyclerView.getVisibility() == 0 && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
            try {
                // Layout managers of other types keep {0, 0}, so only position 0 is checked.
                int[] iArr = new int[2];
                layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    iArr = getLinearRange((LinearLayoutManager) layoutManager);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    iArr = getStaggeredRange((StaggeredGridLayoutManager) layoutManager);
                }
                if (iArr.length >= 2) {
                    Logger2.info(TAG, "当前可见条目的起始位置：" + iArr[0] + "--->" + iArr[1]);
                    // Positions that left the visible range may be exposed again later
                    for (Map.Entry<Integer, Boolean> next : this.positionVisibility.entrySet()) {
                        int intValue = next.getKey().intValue();
                        if (intValue < iArr[0] || intValue > iArr[1]) {
                            this.positionVisibility.put(Integer.valueOf(intValue), Boolean.FALSE);
                        }
                    }
                    for (int i = iArr[0]; i <= iArr[1]; i++) {
                        checkItemExposure(layoutManager.findViewByPosition(i), i);
                    }
                    reportExposedItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void observeViewScroll(final RecyclerView recyclerView, final View view) {
        if (recyclerView != null && recyclerView.getVisibility() == 0) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView scrolledView, int i) {
                    if (i == 0) {
                        ExposureTracker.this.checkViewExposure(view);
                    }
                }

                @Override
                public void onScrolled(RecyclerView scrolledView, int i, int i2) {
                    super.onScrolled(scrolledView, i, i2);
                    // viewScrollPending limits this check to the first b callback. Later checks
                    // run only when a receives 0.
                    if (ExposureTracker.this.viewScrollPending) {
                        ExposureTracker.this.checkViewExposure(view);
                        ExposureTracker.this.viewScrollPending = false;
                    }
                }
            });
        }
    }

    public void observeRecyclerScroll(final RecyclerView recyclerView) {
        this.jumpItems.clear();
        if (recyclerView != null && recyclerView.getVisibility() == 0) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView scrolledView, int i) {
                    if (i == 0) {
                        ExposureTracker.this.checkExposure(recyclerView);
                    }
                }

                @Override
                public void onScrolled(RecyclerView scrolledView, int i, int i2) {
                    super.onScrolled(scrolledView, i, i2);
                    // Only the first b callback after construction or reset() runs a check here.
                    // Afterwards checks wait for a to receive 0.
                    if (ExposureTracker.this.initialScrollPending) {
                        ExposureTracker.this.initialScrollPending = false;
                        ExposureTracker.this.checkExposure(recyclerView);
                    }
                }
            });
        }
    }

    public void setVisibleListener(ViewVisibleListener viewVisibleListener) {
        this.visibleListener = viewVisibleListener;
    }

    public void setExposeListener(ExposeListener exposeListener2) {
        this.exposeListener = exposeListener2;
    }

    public interface ExposeListener {
        void onExpose(SparseArray<Integer> sparseArray);
    }

    public interface ViewVisibleListener {
        void onVisible();
    }
}
