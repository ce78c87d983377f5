/*
 * Base fragment whose whole view is one RecyclerView, created by the first onCreateView and reused
 * afterwards. onViewCreated runs onPrimaryAction, which applies the layout manager, adapter and
 * item decoration from RecyclerProvider, and then onSecondaryAction. onPageCreated calls
 * onRefresh2. The remaining hooks here are empty defaults.
 */
package com.xiaomi.businesslib.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.ui.RecyclerProvider;

public abstract class RecyclerFragment extends AppFragment implements ItemActionListener, RecyclerProvider {
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    /**
     * Holds the decoration added by the last onPrimaryAction call so that the next call can remove
     * it.
     */
    private RecyclerView.ItemDecoration installedItemDecoration;

    @Override
    public void onPrimaryAction() {
        if (getLayoutManager() != null) {
            this.recyclerView.setLayoutManager(this.getLayoutManager());
        }

        BaseQuickAdapter adapter = this.getAdapter();
        // A null adapter leaves both the field and the list with their previous adapter.
        // bindToRecyclerView runs after setAdapter, on the same list.
        if (adapter != null) {
            this.adapter = adapter;
            this.recyclerView.setAdapter(adapter);
            this.adapter.bindToRecyclerView(this.recyclerView);
        }

        RecyclerView.ItemDecoration itemDecoration = this.getItemDecoration();
        if (this.installedItemDecoration != null) {
            this.recyclerView.removeItemDecoration(this.installedItemDecoration);
            this.installedItemDecoration = null;
        }
        if (itemDecoration != null) {
            // The decoration installed by an earlier call is removed first, so the spacing does
            // not stack.
            this.recyclerView.addItemDecoration(itemDecoration);
            this.installedItemDecoration = itemDecoration;
        }
    }


    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        onRefresh2();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is dereferenced, so the first call needs a non-null parent. Later calls
        // return the same RecyclerView instance, with its adapter and decorations still attached.
        if (this.recyclerView == null) {
            this.recyclerView = new RecyclerView(container.getContext());
        }
        return this.recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onPrimaryAction();
        this.onSecondaryAction();
    }


    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh2() {

    }

}
