/*
 * Wires VideoBlackListFragment's view fields to its layout and routes taps on tvDelete and
 * tvSelectAll to the fragment's onClick through debouncing listeners. unbind clears those fields
 * and listeners and can run only once.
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

public class VideoBlackListFragment_ViewBinding implements Unbinder {
  private VideoBlackListFragment target;

  private View tvDeleteView;

  private View tvSelectAllView;

  @UiThread
  public VideoBlackListFragment_ViewBinding(final VideoBlackListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so layout
    // mismatches fail at bind time.
    target.clBlackListVideo = Utils.findRequiredViewAsType(source, R.id.cl_black_list_video, "field 'clBlackListVideo'", ConstraintLayout.class);
    target.rvBlackList = Utils.findRequiredViewAsType(source, R.id.rvBlackList, "field 'rvBlackList'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.includeEditDialog = Utils.findRequiredView(source, R.id.includeEditDialog, "field 'includeEditDialog'");
    View view;
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    // The raw view is kept so unbind can still detach its listener after the target's fields are
    // cleared.
    tvDeleteView = view;
    // DebouncingOnClickListener drops taps that arrive right after one it has just handled, across
    // all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'onClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoBlackListFragment target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clBlackListVideo = null;
    target.rvBlackList = null;
    target.tvEmpty = null;
    target.includeEditDialog = null;
    target.tvDelete = null;
    target.tvSelectAll = null;

    // Removing the listeners stops the views from holding a reference to the fragment.
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
  }
}
