/*
 * Base footer view that is both a load-more trigger and a refresh indicator, with every callback
 * left empty. A subclass can extend FrameLayout through this class and override only the callbacks
 * it needs.
 */
package com.xiaomi.businesslib.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SwipeLoadMoreFooterLayout extends FrameLayout implements LoadMoreTrigger, RefreshIndicator {
    public SwipeLoadMoreFooterLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty body, so a load-more call on this base class has no effect.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void reset() {

    }

    @Override
    public void prepare() {

    }

    /**
     * The state and flags are ignored here.
     */
    @Override
    public void updateState(int state, boolean isTouch, boolean needRefresh) {

    }

    @Override
    public void showIndicator() {

    }

    @Override
    public void onComplete() {

    }
}
