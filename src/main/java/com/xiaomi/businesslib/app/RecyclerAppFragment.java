/*
 * A fragment whose whole view is one RecyclerView, reused across view re-creation and set up from
 * the subclass's layout manager, adapter and item decoration. onCreateView returns that
 * RecyclerView instead of calling the base onCreateView, so the base title bar and state overlay
 * are not inflated. After the view is created, onPageStart and then onPageEnd run. On lazy init,
 * the base network subscription is made first and then onReset2 runs.
 */
package com.xiaomi.businesslib.app;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.adapter.RecyclerViewHost;

public abstract class RecyclerAppFragment extends BaseFragment implements ItemActionListener, RecyclerViewHost {

    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    private RecyclerView.ItemDecoration addedItemDecoration;

    @Override
    public void onPageStart() {

        // getLayoutManager is called twice, once for the check and once for the value. If it
        // returns null, any layout manager already on the view is kept.
        if (getLayoutManager() != null) {
            recyclerView.setLayoutManager(getLayoutManager());
        }

        BaseQuickAdapter adapter = getAdapter();
        if (adapter != null) {
            this.adapter = adapter;
            recyclerView.setAdapter(this.adapter);
            // The adapter is set on the RecyclerView and also bound to it, and the instance is
            // kept in the field for subclasses.
            this.adapter.bindToRecyclerView(recyclerView);
        }

        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        // The decoration added by the previous call is removed first, so repeated onPageStart
        // calls never stack decorations. A null result clears the old decoration and adds nothing.
        if (addedItemDecoration != null) {
            recyclerView.removeItemDecoration(addedItemDecoration);
        }
        addedItemDecoration = itemDecoration;
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        onReset2();
    }

    @Override
    public void onReset2() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // An existing RecyclerView is reused when the view is re-created, so the adapter and
        // decoration from earlier calls stay attached to it.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(container.getContext());
        }
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onPageStart();
        onPageEnd();
    }

    @Override
    public void onClick(View v) {

    }
}
