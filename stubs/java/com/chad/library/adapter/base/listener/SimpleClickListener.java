package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base.listener.SimpleClickListener),
 * not served in that version: a touch listener added to a RecyclerView that turns a tap on a data
 * row into onItemClick(adapter, row view, data position), or, on a child view its holder
 * registered (addOnClickListener), into onItemChildClick(adapter, child view, data position). Taps
 * on the header and load-more rows are ignored.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    public static String TAG = "SimpleClickListener";

    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(@NonNull final RecyclerView rv, @NonNull MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = rv.findChildViewUnder(event.getX(), event.getY());
                    if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    int position = rv.getChildAdapterPosition(child);
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int type = adapter.getItemViewType(position);
                    if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
                        return false;
                    }
                    int dataPosition = position - adapter.getHeaderLayoutCount();
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                    if (holder instanceof BaseViewHolder) {
                        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
                            View childView = child.findViewById(id);
                            if (childView != null && childView.isShown() && hits(childView, event)) {
                                onItemChildClick(adapter, childView, dataPosition);
                                return true;
                            }
                        }
                    }
                    onItemClick(adapter, child, dataPosition);
                    return true;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * A tap on a child view that the row's holder registered with addOnClickListener.
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /** Whether the tap (raw screen coordinates) falls inside the view. */
    private static boolean hits(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
