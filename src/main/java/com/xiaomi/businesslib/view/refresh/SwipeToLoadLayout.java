/*
 * Touch drives one shared value, offset: onInterceptTouchEvent claims a vertical drag only when
 * the target cannot scroll further that way, onTouchEvent moves offset at half the finger's
 * travel, and on release either starts the header or footer action or slides back. onLayout places
 * target, header and footer from offset, so every change goes through setOffset. animateTo slides
 * offset over 200 ms for starts and finishes. Children are found by id in onFinishInflate, which
 * must run before any touch or layout. While refreshing or loadingMore, touches pass through to
 * the target.
 */
package com.xiaomi.businesslib.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.xiaomi.businesslib.R;

/**
 * Pull-to-refresh and load-more around the child swipe_target: its header (swipe_refresh_header, a
 * SwipeRefreshHeaderLayout) shows when the target, scrolled to its top, is pulled down, and a pull
 * past the header's height refreshes (the header's and the listener's onRefresh) until
 * setRefreshing(false). An optional footer (swipe_load_more_footer, a SwipeLoadMoreFooterLayout)
 * does the same at the bottom with its onLoadMore, until setLoadingMore(false).
 * Indicator states: 0 idle, 1 pulling, 2 release to start, 3 running.
 */
public class SwipeToLoadLayout extends ViewGroup {
    /**
     * Offset moves half as far as the finger: with a 120 px header, a pull of 240 px reaches the
     * release-to-start state.
     */
    private static final float DRAG_RATE = 0.5f;

    private View header;
    private View target;
    private View footer;
    private RefreshListener refreshListener;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** The target's offset: above 0 shows the header, below 0 the footer. */
    private int offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;
    /**
     * The distance a finger may travel before a move counts as a drag.
     */
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.swipe_refresh_header);
        target = findViewById(R.id.swipe_target);
        footer = findViewById(R.id.swipe_load_more_footer);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // A repeated value is ignored, and a refresh cannot start while refresh is disabled;
        // stopping is always allowed.
        if (this.refreshing == refreshing || (refreshing && !refreshEnabled)) {
            return;
        }
        if (refreshing) {
            startRefresh();
        } else {
            this.refreshing = false;
            finish(header);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        // Without a footer, load-more is never shown.
        if (this.loadingMore == loadingMore || footer == null) {
            return;
        }
        if (loadingMore) {
            startLoadMore();
        } else {
            this.loadingMore = false;
            finish(footer);
        }
    }

    private void startRefresh() {
        // refreshing is set before the listeners are called, so they already see isRefreshing()
        // true.
        refreshing = true;
        indicator(header, 3);
        // Settles with the header fully shown, e.g. offset 120 for a 120 px header. The header
        // must be a SwipeRefreshListener, or the cast below throws.
        animateTo(header.getMeasuredHeight());
        ((SwipeRefreshListener) header).onRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        indicator(footer, 3);
        // A negative offset moves the target up and reveals the footer below it.
        animateTo(-footer.getMeasuredHeight());
        ((LoadMoreTrigger) footer).onLoadMore();
    }

    private void finish(View view) {
        if (view instanceof RefreshIndicator) {
            ((RefreshIndicator) view).onComplete();
        }
        // animateTo returns at once, so reset and state 0 below are applied as the slide back
        // begins, not after it ends.
        animateTo(0);
        if (view instanceof RefreshIndicator) {
            ((RefreshIndicator) view).reset();
        }
        indicator(view, 0);
    }

    private void indicator(View view, int state) {
        if (view instanceof RefreshIndicator) {
            ((RefreshIndicator) view).updateState(state, dragging, false);
        }
    }

    private void animateTo(int to) {
        // Cancelling first keeps two animations from writing offset at once; the new one starts
        // from wherever offset is now.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, to).setDuration(200);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(int offset) {
        this.offset = offset;
        // requestLayout makes onLayout place the children again at the new offset.
        requestLayout();
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) false means the target is at its top. The target must be set,
        // since it is read here.
        return refreshEnabled && header != null && !loadingMore && !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return footer != null && !refreshing && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted while an action runs, so the target scrolls normally.
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not lastY, so the slop counts total travel: with a
                // slop of 8, a finger going from y 100 to 112 gives dy 12 and starts a pull if the
                // target is at its top.
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    // Resetting lastY here means the first move in onTouchEvent counts only from
                    // this point, so the slop distance is not added to offset.
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true asks for the rest of the gesture; when busy the layout declines
                // it.
                return target != null && !refreshing && !loadingMore;
            case MotionEvent.ACTION_MOVE:
                int next = offset + (int) ((ev.getY() - lastY) * DRAG_RATE);
                lastY = ev.getY();
                // The sign of next picks the edge; a pull toward an edge that is not allowed is
                // held at 0. Example: offset 10 and a finger moving up 30 gives 10 - 15 = -5,
                // which stays only if canPullUp().
                next = next > 0 ? (canPullDown() ? next : 0) : (canPullUp() ? next : 0);
                dragging = true;
                setOffset(next);
                if (next > 0) {
                    indicator(header, next >= header.getMeasuredHeight() ? 2 : 1);
                } else if (next < 0) {
                    indicator(footer, -next >= footer.getMeasuredHeight() ? 2 : 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The sign test comes first, so header is read only when it was shown; a positive
                // offset requires canPullDown, which checked the header is non-null. The footer
                // branch works the same way.
                if (offset > 0 && offset >= header.getMeasuredHeight()) {
                    startRefresh();
                } else if (offset < 0 && -offset >= footer.getMeasuredHeight()) {
                    startLoadMore();
                } else if (offset != 0) {
                    // A pull shorter than the header or footer height slides back without starting
                    // anything.
                    finish(offset > 0 ? header : footer);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            // The target gets exactly the padded size of this layout; header and footer are
            // measured from their own layout params.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View edge : new View[]{header, footer}) {
            if (edge != null) {
                measureChild(edge, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // All three children share this top: the header ends at it, the target starts at it, and
        // the footer starts at the target's bottom, so offset 0 hides both edges outside the
        // padded area.
        int top = getPaddingTop() + offset;
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            int bottom = top + (target != null ? target.getMeasuredHeight() : 0);
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }
}
