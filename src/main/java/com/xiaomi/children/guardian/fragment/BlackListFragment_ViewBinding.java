/*
 * Binds the blacklist fragment's list, empty-state text, edit dialog and two action views to its
 * fields, and sends clicks on delete and select-all to the fragment's single onClick. The
 * constructor looks up every view in source, and unbind later clears those fields and listeners.
 */
package com.xiaomi.children.guardian.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class BlackListFragment_ViewBinding implements Unbinder {
  /**
   * Unbind nulls this to mark the binding as cleared.
   */
  private BlackListFragment target;

  /**
   * Kept apart from target.tvDelete so unbind can still remove its listener after nulling that
   * field.
   */
  private View deleteView;

  private View selectAllView;

  @UiThread
  public BlackListFragment_ViewBinding(BlackListFragment target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent from source, and the quoted string names the
    // field in that error.
    target.rvBlackList = Utils.findRequiredViewAsType(source, R.id.rvBlackList, "field 'rvBlackList'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.includeEditDialog = Utils.findRequiredView(source, R.id.includeEditDialog, "field 'includeEditDialog'");
    View view;
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    deleteView = view;
    // Debouncing drops repeated rapid clicks, so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'onClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    selectAllView = view;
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
    BlackListFragment target = this.target;
    // Unbind works once per binding, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBlackList = null;
    target.tvEmpty = null;
    target.includeEditDialog = null;
    target.tvDelete = null;
    target.tvSelectAll = null;

    // The anonymous listeners reference the fragment, so unbind detaches them.
    deleteView.setOnClickListener(null);
    deleteView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
  }
}
