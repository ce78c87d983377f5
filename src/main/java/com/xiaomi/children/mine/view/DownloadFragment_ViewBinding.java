/*
 * Binds DownloadFragment's views from an inflated layout: it stores four TextViews and a
 * TabLayoutExt in the fragment's fields and sends clicks on the four text views to the fragment's
 * single onViewClicked method. The constructor does all binding at once on the UI thread. unbind
 * reverses it and may run only once. The clickable views are also kept in private fields here, so
 * unbind can detach their listeners after the fragment's own fields are cleared.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.children.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  /**
   * Kept only so unbind can remove this view's click listener once the fragment's field has
   * already been set to null.
   */
  private View viewRbDowloadManager;

  private View viewRbSelectAll;

  private View viewRbDelete;

  private View viewRbCancle;

  @UiThread
  public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is missing from source, so a
    // layout without this view fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.rbDowloadManager, "field 'rbDowloadManager' and method 'onViewClicked'");
    target.rbDowloadManager = Utils.castView(view, R.id.rbDowloadManager, "field 'rbDowloadManager'", TextView.class);
    viewRbDowloadManager = view;
    // All four listeners call the same onViewClicked, so the fragment has to tell the buttons
    // apart by the clicked view. The debouncing base class drops clicks that arrive before its
    // posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbSelectAll, "field 'rbSelectAll' and method 'onViewClicked'");
    target.rbSelectAll = Utils.castView(view, R.id.rbSelectAll, "field 'rbSelectAll'", TextView.class);
    viewRbSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbDelete, "field 'rbDelete' and method 'onViewClicked'");
    target.rbDelete = Utils.castView(view, R.id.rbDelete, "field 'rbDelete'", TextView.class);
    viewRbDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbCancle, "field 'rbCancle' and method 'onViewClicked'");
    target.rbCancle = Utils.castView(view, R.id.rbCancle, "field 'rbCancle'", TextView.class);
    viewRbCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The tab layout has no click handler, so it is bound by type only and needs no saved view.
    target.rbTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'rbTabLayout'", TabLayoutExt.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the check above and throws.
    this.target = null;

    target.rbDowloadManager = null;
    target.rbSelectAll = null;
    target.rbDelete = null;
    target.rbCancle = null;
    target.rbTabLayout = null;

    // Removing each listener lets go of the anonymous class that captured the fragment.
    viewRbDowloadManager.setOnClickListener(null);
    viewRbDowloadManager = null;
    viewRbSelectAll.setOnClickListener(null);
    viewRbSelectAll = null;
    viewRbDelete.setOnClickListener(null);
    viewRbDelete = null;
    viewRbCancle.setOnClickListener(null);
    viewRbCancle = null;
  }
}
