/*
 * Base header view that is both a swipe-refresh listener and a refresh indicator, with every
 * callback a no-op. RefreshHeaderView extends it, inflates its own layout into it and overrides
 * updateState and showIndicator.
 */
package com.xiaomi.businesslib.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SwipeRefreshHeaderLayout extends FrameLayout implements SwipeRefreshListener, RefreshIndicator {
    public SwipeRefreshHeaderLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores all state changes; subclasses supply the visible response.
     */
    @Override
    public void updateState(int state, boolean isTouch, boolean needRefresh) {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void reset() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void showIndicator() {

    }

    @Override
    public void onComplete() {

    }
}
