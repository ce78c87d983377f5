/*
 * Reports which RecyclerView items, and whether a single bound view, have newly come into view.
 * Scroll listeners call checkExposure when scrolling stops or on the first scroll event. It takes
 * the visible adapter range from a Linear or StaggeredGrid layout manager, marks positions outside
 * that range as hidden, and records each drawn item whose flag was unset or false. That batch goes
 * to the ExposeListener. The flags persist between checks, so an item is reported again only after
 * leaving the range, or after refresh or reset.
 */
package com.xiaomi.businesslib.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xiaomi.library.thread.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断上报数据是否曝光
 */

public class ExposeTracker {
    /**
     * Arms the one-time check on the first onScrolled of bindListExposure; reset re-arms it.
     */
    private boolean initialExpose = true;
    /**
     * Same one-time trigger for bindViewExposure; reset leaves it unchanged.
     */
    private boolean initialScrollExpose = true;
    /**
     * Positions newly exposed in the current check, keyed and valued by position; cleared at the
     * start of each check.
     */
    @SuppressLint("UseSparseArrays")
    private SparseArray<Integer> exposedPositions = new SparseArray<>();
    /**
     * Last known shown state per adapter position; true means already reported and not yet seen
     * leaving the range.
     */
    private Map<Integer,Boolean> positionVisibleMap = new HashMap<>();
    /**
     * Per-view counterpart for checkViewExposure, keyed by the view object.
     */
    private Map<View, Boolean> viewVisibleMap = new HashMap<>();
    private static final String TAG = "RecyclerViewExpose";
    private ViewExposeListener viewExposeListener;
    private ExposeListener exposeListener;

    /**
     * Takes the smallest non-negative first and the largest last across spans. For example, first
     * {3, 1, 2} and last {7, 9, 8} give {1, 9}. Both arrays must have at least one element.
     */
    private int[] mergeBounds(int[] firstVisibleItemPositions, int[] lastVisibleItemPositions) {
        int minFirstVisibleItemPosition = firstVisibleItemPositions[0];
        int maxLastVisibleItemPosition = lastVisibleItemPositions[0];
        for (int i = 1; i < firstVisibleItemPositions.length; i++) {
            // A negative first[0], such as the -1 a span with no items returns, is replaced by the
            // first non-negative entry after it, and later negatives are skipped; first {-1, 4}
            // starts the range at 4.
            if (firstVisibleItemPositions[i] >= 0 && (minFirstVisibleItemPosition < 0
                    || minFirstVisibleItemPosition > firstVisibleItemPositions[i])) {
                minFirstVisibleItemPosition = firstVisibleItemPositions[i];
            }
        }
        for (int i = 1; i < lastVisibleItemPositions.length; i++) {
            if (maxLastVisibleItemPosition < lastVisibleItemPositions[i]) {
                maxLastVisibleItemPosition = lastVisibleItemPositions[i];
            }
        }
        return new int[]{minFirstVisibleItemPosition, maxLastVisibleItemPosition};
    }

    private int[] getLinearVisibleRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager layoutManager) {
        int[] firstVisibleItemPositions = new int[layoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
        return mergeBounds(firstVisibleItemPositions, lastVisibleItemPositions);
    }

    /**
     * The listener receives this tracker's own array, which the next check clears, so it must be
     * copied to be kept.
     */
    private void reportExposed() {
        if (exposeListener != null) {
            exposeListener.onExpose(exposedPositions);
        }
        for (int i = 0; i < exposedPositions.size(); i++) {
            Logger2.log(TAG, "曝光的条目 ："+exposedPositions.keyAt(i));
        }
    }

    /**
     * Fires onViewExposed only on a change from unknown or hidden to shown. A hidden view is
     * flagged false, so it fires again the next time it shows.
     */
    private void checkViewExposure(View targetView) {
        if (targetView == null) {
            return;
        }
        if (targetView.getVisibility() != View.VISIBLE || !targetView.isShown() || !targetView.getLocalVisibleRect(new Rect())) {
            viewVisibleMap.put(targetView, false);
            return;
        }
        Boolean preShowState = viewVisibleMap.get(targetView);
        boolean isShowedNow = false;
        if (preShowState == null) {
            isShowedNow = true;
            viewVisibleMap.put(targetView, true);
        } else if (!preShowState.booleanValue()) {
            isShowedNow = true;
            viewVisibleMap.put(targetView, true);
        }
        if (isShowedNow && viewExposeListener != null) {
            viewExposeListener.onViewExposed();
        }
    }

    private void checkItemExposure(View targetView, int position) {
        if (targetView == null) {
            return;
        }
        // An item that is not drawn keeps whatever flag it had; only the range test in
        // checkExposure resets flags.
        if (targetView.getVisibility() != View.VISIBLE || !targetView.isShown() || !targetView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        Boolean preShowState = positionVisibleMap.get(position);
        // Unset and false flags take the same path: the flag is set and the position joins this
        // check's batch.
        if (preShowState == null) {
            positionVisibleMap.put(position, true);
            exposedPositions.put(position, position);
        } else if (!preShowState.booleanValue()) {
            positionVisibleMap.put(position, true);
            exposedPositions.put(position, position);
        }
    }


    /**
     * Clears all per-position state so every visible item is reported again, and lets the next
     * onScrolled of bindListExposure run a check. View flags and the one-time trigger for the
     * bound view are kept.
     */
    public void reset() {
        if (exposedPositions != null) {
            exposedPositions.clear();
        }
        if (positionVisibleMap != null) {
            positionVisibleMap.clear();
        }
        initialExpose = true;
    }

    public void refresh(RecyclerView recyclerView) {
        exposedPositions.clear();
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Marking every known position hidden makes the following check report all visible items
        // again; if the list is not shown, the flags stay as they were.
        for (Map.Entry<Integer,Boolean> entry : positionVisibleMap.entrySet()) {
            entry.setValue(false);
        }
        checkExposure(recyclerView);
    }

    public void checkExposure(RecyclerView recyclerView) {
        // Starting empty means reportExposed sends only positions exposed in this pass; a hidden
        // list ends the check with nothing reported.
        exposedPositions.clear();
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        try {
            int[] visibleListRange = new int[2];
            RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
            // Any other or missing layout manager leaves the range at {0, 0}, so only position 0
            // is examined.
            if (mLayoutManager instanceof LinearLayoutManager) {
                visibleListRange = getLinearVisibleRange((LinearLayoutManager) mLayoutManager);
            } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                visibleListRange = getStaggeredVisibleRange((StaggeredGridLayoutManager) mLayoutManager);
            }
            if (visibleListRange.length < 2) {
                return;
            }
            Logger2.log(TAG, "当前可见条目的起始位置：" +  visibleListRange[0]+"--->"+visibleListRange[1]);
            // Positions outside the range are flagged false so they can be reported again once
            // they scroll back in; with range 5..9, a stored 2 is flagged hidden.
            for (Map.Entry<Integer,Boolean> entry : positionVisibleMap.entrySet()) {
                int position = entry.getKey();
                if (position <  visibleListRange[0] || position > visibleListRange[1]) {
                    positionVisibleMap.put(position, false);
                }
            }

            for (int i = visibleListRange[0]; i <= visibleListRange[1]; i++) {
                checkItemExposure(mLayoutManager.findViewByPosition(i), i);
            }
            reportExposed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call adds another scroll listener; the view is checked whenever scrolling settles to
     * idle and once on the first scroll event.
     */
    public void bindViewExposure(RecyclerView recyclerView, final View itemView) {
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkViewExposure(itemView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(initialScrollExpose) {
                    checkViewExposure(itemView);
                    initialScrollExpose = false;
                }
            }
        });
    }

    /**
     * Each call adds another listener. RecyclerView also sends onScrolled after a layout changes
     * the visible range, so the first check can run without a user scroll.
     */
    public void bindListExposure(final RecyclerView recyclerView) {
        exposedPositions.clear();
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Checks run only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkExposure(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if(initialExpose){
                    initialExpose = false;
                    checkExposure(recyclerView);
                }

            }
        });
    }

    public void setViewExposeListener(ViewExposeListener listener) {
        viewExposeListener = listener;
    }

    public void setExposeListener(ExposeListener listener) {
        exposeListener = listener;
    }

    public interface ViewExposeListener {
        public void onViewExposed();
    }

    public interface ExposeListener {
        void onExpose(SparseArray<Integer> exposedPositions);
    }

}
