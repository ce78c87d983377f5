/*
 * Tracks which adapter positions of a RecyclerView, and whether given Views, have become visible,
 * and reports each newly visible position once until it leaves view or the state is cleared.
 * Listeners registered by observeRecyclerScroll and observeViewScroll run checks on the first
 * scroll and whenever scrolling settles to idle. checkExposure gets the visible range from a
 * linear or staggered layout manager and marks positions outside it as hidden. It then collects
 * positions that turned visible into exposedPositions and hands that array to the ExposeListener.
 * positionVisibility and viewVisibility keep state between checks, and reset and
 * refreshRecyclerView clear or downgrade it so that items are reported again.
 */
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

public class ExposureTracker {
    private static final String TAG = "RecyclerViewExpose";
    private ExposeListener exposeListener;
    /**
     * True until the first onScrolled callback from an observeRecyclerScroll listener runs a
     * check; reset() sets it back to true.
     */
    private boolean initialScrollPending = true;
    @SuppressLint({"UseSparseArrays"})
    private SparseArray<Integer> exposedPositions = new SparseArray<>();
    /**
     * Last known visibility for each adapter position. TRUE means already reported; FALSE (left
     * the range, or set by a refresh) or no entry means the next visible sighting is reported.
     */
    private Map<Integer, Boolean> positionVisibility = new HashMap<>();
    private Map<View, Boolean> viewVisibility = new HashMap<>();
    /**
     * Shared by every listener that observeViewScroll adds, and reset() leaves it unchanged, so
     * only the first onScrolled across all of them runs a check.
     */
    private boolean viewScrollPending = true;
    private ViewVisibleListener visibleListener;

    /**
     * Returns the lowest non-negative value of the first array and the highest of the second. Both
     * arrays must be non-empty. Example: {3, 2} and {7, 9} give {2, 9}.
     */
    private int[] mergeBounds(int[] firstPositions, int[] lastPositions) {
        int minFirst = firstPositions[0];
        int maxLast = lastPositions[0];
        for (int i = 1; i < firstPositions.length; i++) {
            // A negative entry, meaning a span with no visible item, is skipped, and a negative
            // starting value is replaced, so {-1, 4} gives 4.
            if (firstPositions[i] >= 0 && (minFirst < 0 || minFirst > firstPositions[i])) {
                minFirst = firstPositions[i];
            }
        }
        for (int i = 1; i < lastPositions.length; i++) {
            if (maxLast < lastPositions[i]) {
                maxLast = lastPositions[i];
            }
        }
        return new int[]{minFirst, maxLast};
    }

    private int[] getLinearRange(LinearLayoutManager linearLayoutManager) {
        // Either value can be NO_POSITION (-1) when no item is laid out.
        return new int[]{linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredRange(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        // One slot per span. The layout manager writes each column's first and last visible
        // position, and mergeBounds folds them into a single range.
        int[] firstVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
        return mergeBounds(firstVisibleItemPositions, lastVisibleItemPositions);
    }

    /**
     * The listener gets the live exposedPositions array, which the next check clears, so it must
     * copy anything it keeps.
     */
    private void reportExposedItems() {
        if (this.exposeListener != null) {
            this.exposeListener.onExpose(this.exposedPositions);
        }
        for (int i = 0; i < this.exposedPositions.size(); i++) {
            Logger2.info(TAG, "曝光的条目 ：" + this.exposedPositions.keyAt(i));
        }
    }

    private void checkViewExposure(View view) {
        if (view != null) {
            // getLocalVisibleRect returns false when the view is fully clipped by its parents.
            // Such a view is marked hidden, so it can fire again once it reappears.
            if (view.getVisibility() != View.VISIBLE || !view.isShown() || !view.getLocalVisibleRect(new Rect())) {
                this.viewVisibility.put(view, Boolean.FALSE);
                return;
            }
            // The listener fires only on a move from unseen or hidden to visible. A view that was
            // already TRUE stays silent.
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
     * A position enters exposedPositions only when it was unseen or marked hidden, so an item that
     * stays visible is reported once.
     */
    private void checkItemExposure(View view, int position) {
        // Items that fail any of these tests keep their earlier state rather than being marked
        // hidden.
        if (view != null && view.getVisibility() == View.VISIBLE && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            Boolean wasVisible = this.positionVisibility.get(Integer.valueOf(position));
            if (wasVisible == null) {
                this.positionVisibility.put(Integer.valueOf(position), Boolean.TRUE);
                this.exposedPositions.put(position, Integer.valueOf(position));
            } else if (!wasVisible.booleanValue()) {
                this.positionVisibility.put(Integer.valueOf(position), Boolean.TRUE);
                this.exposedPositions.put(position, Integer.valueOf(position));
            }
        }
    }

    /**
     * Arms the first-scroll check again and forgets every position, so each visible item is
     * reported on the next check. viewVisibility and viewScrollPending stay as they were.
     */
    public void reset() {
        if (this.exposedPositions != null) {
            this.exposedPositions.clear();
        }
        if (this.positionVisibility != null) {
            this.positionVisibility.clear();
        }
        this.initialScrollPending = true;
    }

    /**
     * Unlike reset, this keeps known positions but marks them all hidden and then checks at once,
     * so everything currently visible is reported again. When the RecyclerView is not showing, it
     * only clears exposedPositions.
     */
    public void refreshRecyclerView(RecyclerView recyclerView) {
        this.exposedPositions.clear();
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
            for (Map.Entry<Integer, Boolean> entry : this.positionVisibility.entrySet()) {
                entry.setValue(Boolean.FALSE);
            }
            checkExposure(recyclerView);
        }
    }

    public void checkExposure(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager;
        this.exposedPositions.clear();
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
            try {
                // Stays {0, 0} for any other layout manager type, so only position 0 is checked.
                int[] visibleRange = new int[2];
                layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    visibleRange = getLinearRange((LinearLayoutManager) layoutManager);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    visibleRange = getStaggeredRange((StaggeredGridLayoutManager) layoutManager);
                }
                if (visibleRange.length >= 2) {
                    Logger2.info(TAG, "当前可见条目的起始位置：" + visibleRange[0] + "--->" + visibleRange[1]);
                    // Positions that left the visible range may be exposed again later
                    for (Map.Entry<Integer, Boolean> entry : this.positionVisibility.entrySet()) {
                        int position = entry.getKey().intValue();
                        if (position < visibleRange[0] || position > visibleRange[1]) {
                            // Putting an existing key only replaces its value, which HashMap
                            // allows during iteration over its entry set.
                            this.positionVisibility.put(Integer.valueOf(position), Boolean.FALSE);
                        }
                    }
                    // Example: the range {3, 6} checks positions 3 to 6. findViewByPosition can
                    // return null, and checkItemExposure skips null views.
                    for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                        checkItemExposure(layoutManager.findViewByPosition(i), i);
                    }
                    reportExposedItems();
                }
            } catch (Exception e) {
                // An exception from the layout manager or the listener ends this check after
                // printing its stack trace.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call adds another listener. Nothing is registered if the RecyclerView is not VISIBLE at
     * the time of the call.
     */
    public void observeViewScroll(final RecyclerView recyclerView, final View view) {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ExposureTracker.this.checkViewExposure(view);
                    }
                }

                @Override
                public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                    super.onScrolled(scrolledView, dx, dy);
                    // viewScrollPending limits this check to the first onScrolled callback. Later
                    // checks run only when onScrollStateChanged receives 0.
                    if (ExposureTracker.this.viewScrollPending) {
                        ExposureTracker.this.checkViewExposure(view);
                        ExposureTracker.this.viewScrollPending = false;
                    }
                }
            });
        }
    }

    public void observeRecyclerScroll(final RecyclerView recyclerView) {
        this.exposedPositions.clear();
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ExposureTracker.this.checkExposure(recyclerView);
                    }
                }

                @Override
                public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                    super.onScrolled(scrolledView, dx, dy);
                    // Only the first onScrolled callback after construction or reset() runs a check
                    // here. Afterwards checks wait for onScrollStateChanged to receive 0.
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

    public void setExposeListener(ExposeListener exposeListener) {
        this.exposeListener = exposeListener;
    }

    /**
     * Called after every completed check of a showing RecyclerView, even when no position is new
     * and the array is empty.
     */
    public interface ExposeListener {
        void onExpose(SparseArray<Integer> exposedPositions);
    }

    /**
     * Called each time a watched view goes from unseen or hidden to visible.
     */
    public interface ViewVisibleListener {
        void onVisible();
    }
}
