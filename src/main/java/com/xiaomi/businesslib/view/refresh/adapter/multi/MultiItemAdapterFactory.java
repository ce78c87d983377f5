/*
 * Configures a RecyclerView from builder settings and returns a new MultiItemQuickAdapter attached
 * to it. Builder only stores optional settings. build() constructs the factory, whose constructor
 * checks the context and RecyclerView, sets a layout manager and adds the item decoration. It then
 * creates and attaches the adapter and wires the load-more listener, scroll listener and preload
 * count. build() keeps only the adapter and drops the factory object.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MultiItemAdapterFactory<T extends MultiItemData, K extends BindDataViewHolder<T>> {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private int itemSpacing;
    private int spanCount;
    private int orientation;
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.ItemDecoration itemDecoration;
    private Context context;

    private int preLoadNumber;

    private MultiItemAdapterFactory(Builder<T, K> builder) {
        this.loadMoreListener = builder.loadMoreListener;
        this.scrollListener = builder.scrollListener;
        this.linearLayoutManager = builder.linearLayoutManager;
        this.gridLayoutManager = builder.gridLayoutManager;
        this.preLoadNumber = builder.preLoadNumber;
        // setLinear(true) selects HORIZONTAL and the default false selects VERTICAL. This
        // orientation applies only to a layout manager created here, never to one passed in.
        this.orientation = builder.linear ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        this.itemDecoration = builder.itemDecoration;
        this.recyclerView = builder.recyclerView;
        this.itemSpacing = builder.itemSpacing;
        this.spanCount = builder.spanCount;
        this.context = builder.context;
        // The context is needed for any layout manager created below, and the RecyclerView for
        // every later step. The check runs before any view is touched.
        if (context == null || recyclerView == null) {
            throw new IllegalArgumentException("context or recyclerview is null");
        }

        // 设置 LayoutManager
        setupLayoutManager();

        // addItemDecoration
        addItemDecorationIfSet();

        adapter = new MultiItemQuickAdapter<>();
        // The adapter is attached to the RecyclerView before the load-more listener is set, and
        // that call also receives the RecyclerView.
        recyclerView.setAdapter(adapter);
        if (loadMoreListener != null) {
            adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        }
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        // Applied even when unset, in which case the builder passes 0.
        adapter.setPreLoadNumber(preLoadNumber);
    }

    private void addItemDecorationIfSet() {
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Order of choice: a supplied linear manager wins. Otherwise a spanCount above 1 builds a new
     * grid and replaces any supplied grid manager. Otherwise a supplied grid manager is used, and
     * failing that a linear manager is created. Example: spanCount 3 with setLinear(true) gives a
     * three-span horizontal grid, while spanCount 0 with no managers gives a vertical list.
     */
    private void setupLayoutManager() {
        if (linearLayoutManager != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            if (spanCount > 1) {
                // The trailing false keeps the item order unreversed.
                gridLayoutManager = new GridLayoutManager(context, spanCount, orientation, false);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                if (gridLayoutManager != null) {
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(orientation);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            }
        }
    }

    /**
     * Created in the constructor and returned by Builder.build().
     */
    private MultiItemQuickAdapter<T, K> adapter;

    /**
     * Fluent builder: each setter stores its value and returns this. Nothing is checked until
     * build().
     */
    public static final class Builder<T extends MultiItemData, K extends BindDataViewHolder<T>> {
        private RecyclerView recyclerView;
        private LinearLayoutManager linearLayoutManager;
        private GridLayoutManager gridLayoutManager;
        private int itemSpacing;
        private int spanCount;
        private boolean linear;
        private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;
        private RecyclerView.OnScrollListener scrollListener;

        private RecyclerView.ItemDecoration itemDecoration;

        private int preLoadNumber;
        private Context context;

        public Builder() {
        }

        public Builder<T, K> setScrollListener(RecyclerView.OnScrollListener scrollListener) {
            this.scrollListener = scrollListener;
            return this;
        }

        /**
         * 初始化 adapter 和个LayoutManager 几个成员变量值
         */
        public MultiItemQuickAdapter<T, K> build() {
            // Each call creates a new adapter and applies the stored settings to the RecyclerView
            // again, adding the decoration and scroll listener once more. It throws
            // IllegalArgumentException if the context or RecyclerView was never set.
            return new MultiItemAdapterFactory<>(this).adapter;
        }

        public Builder<T, K> setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder<T, K> setGridLayoutManager(GridLayoutManager gridLayoutManager) {
            this.gridLayoutManager = gridLayoutManager;
            return this;
        }

        public Builder<T, K> setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            this.itemDecoration = itemDecoration;
            return this;
        }

        public Builder<T, K> setItemSpacing(int itemSpacing) {
            this.itemSpacing = itemSpacing;
            return this;
        }

        public Builder<T, K> setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
            this.linearLayoutManager = linearLayoutManager;
            return this;
        }

        public Builder<T, K> setLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
            return this;
        }

        public Builder<T, K> setLinear(boolean linear) {
            this.linear = linear;
            return this;
        }

        public Builder<T, K> setPreLoadNumber(int preLoadNumber) {
            this.preLoadNumber = preLoadNumber;
            return this;
        }

        public Builder<T, K> setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder<T, K> setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }
    }
}
