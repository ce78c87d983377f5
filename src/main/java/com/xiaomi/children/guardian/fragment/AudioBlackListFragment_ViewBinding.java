/*
 * Connects AudioBlackListFragment's @BindView fields and onClick handler to the views of a layout.
 * The constructor looks up each required view by id, casts it to the field's type and assigns it,
 * and gives tvDelete and tvSelectAll listeners that forward to target.onClick. unbind() undoes all
 * of this once; the two clickable views are kept in their own fields so their listeners can still
 * be removed after the target's fields are nulled.
 */
package com.xiaomi.children.guardian.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class AudioBlackListFragment_ViewBinding implements Unbinder {
    private AudioBlackListFragment target;

    private View viewTvSelectAll;
    private View viewTvDelete;

    @UiThread
    public AudioBlackListFragment_ViewBinding(final AudioBlackListFragment target, View source) {
        this.target = target;

        View view;
        target.clBlackListAudio = Utils.findRequiredViewAsType(source, R.id.cl_black_list_audio, "field 'clBlackListAudio'", ConstraintLayout.class);
        target.rvBlackList = Utils.findRequiredViewAsType(source, R.id.rvBlackList, "field 'rvBlackList'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.includeEditDialog = Utils.findRequiredView(source, R.id.includeEditDialog, "field 'includeEditDialog'");
        // The description names both the field and the method, so the error for a missing view
        // says which binding failed.
        view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
        viewTvDelete = view;
        // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself,
        // so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils
                .findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'onClick'");
        target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
        viewTvSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioBlackListFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clBlackListAudio = null;
        target.rvBlackList = null;
        target.tvEmpty = null;
        target.includeEditDialog = null;
        target.tvDelete = null;
        target.tvSelectAll = null;

        viewTvDelete.setOnClickListener(null);
        viewTvDelete = null;
        viewTvSelectAll.setOnClickListener(null);
        viewTvSelectAll = null;
    }
}
