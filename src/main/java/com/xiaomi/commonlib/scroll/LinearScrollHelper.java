/*
 * Saves and restores a RecyclerView's scroll position by detaching and then reattaching its
 * adapter. Call attach first, then save, then restore. save schedules a task that runs after 500
 * ms; the task records the first visible item and its top offset, then clears the views and
 * adapter. If restore runs before the task, it cancels the task. If it runs after, it reattaches
 * the stored adapter and scrolls back to the saved position. The detached flag, shared between the
 * task and restore, decides which of these happens.
 */
package com.xiaomi.commonlib.scroll;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmera.baseutil.MainThreadUtils;

public class LinearScrollHelper implements ScrollHelper {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    int firstVisiblePosition;
    boolean detached = false;
    /**
     * Only index 1 is used. It holds the first visible item's top offset in pixels below the top
     * padding.
     */
    int[] visibleLocation = new int[2];

    @Override
    public void attach(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
        this.adapter = recyclerView.getAdapter();
    }

    @Override
    public void save() {
        if (recyclerView == null || layoutManager == null) return;
        // Resets the flag so that a restore arriving before the task runs takes the cancel path.
        detached = false;
        MainThreadUtils.postDelayed(detachTask, 500);
    }

    @Override
    public void restore() {
        if (recyclerView == null) return;
        if (!detached) {
            //尚未解除 Adapter：取消待执行的解除任务
            MainThreadUtils.removeCallbacks(detachTask);
            return;
        }
        recyclerView.setAdapter(adapter);
        // Reads the view's current layout manager rather than the one stored at attach.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the cast holds for both.
        if (layoutManager instanceof LinearLayoutManager || layoutManager instanceof GridLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int top = visibleLocation[1];
            linearLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, top);
        }
    }

    private Runnable detachTask = new Runnable() {
        @Override
        public void run() {
            if (layoutManager instanceof LinearLayoutManager || layoutManager instanceof GridLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = linearLayoutManager.findViewByPosition(firstVisiblePosition);
                if (firstVisibleView != null) {
                    // Offset is measured inside the padding. For example, a decorated top of 40
                    // with top padding 16 stores 24, which scrollToPositionWithOffset later uses
                    // to put the item 24 px below the padding. If no view is found, the previous
                    // offset is kept.
                    visibleLocation[1] = linearLayoutManager.getDecoratedTop(firstVisibleView) - linearLayoutManager.getPaddingTop();
                }
            }
            recyclerView.removeAllViews();
            recyclerView.setAdapter(null);
            // Set last, so restore rebinds the adapter only after the views and adapter have been
            // cleared.
            detached = true;
        }
    };
}
