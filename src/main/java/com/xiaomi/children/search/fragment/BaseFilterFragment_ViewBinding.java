/*
 * Wires BaseFilterFragment's four view fields to views found by id in the given layout, and routes
 * clicks on the back-to-top image to onViewClicked through a debouncing listener. unbind reverses
 * this by nulling the fields and removing that click listener; calling it twice throws.
 */
package com.xiaomi.children.search.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;

public class BaseFilterFragment_ViewBinding implements Unbinder {
  private BaseFilterFragment target;

  /**
   * Keeps the back-to-top view so unbind can remove its click listener.
   */
  private View view2131296809;

  @UiThread
  public BaseFilterFragment_ViewBinding(final BaseFilterFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_search_result, "field 'mStateLayout'", StatefulFrameLayout.class);
    target.mVideos = Utils.findRequiredViewAsType(source, R.id.rv_search_result_videos, "field 'mVideos'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_search_result_title, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.search_iv_back_to_start, "field 'mIvBackToTop' and method 'onViewClicked'");
    target.mIvBackToTop = Utils.castView(view, R.id.search_iv_back_to_start, "field 'mIvBackToTop'", ImageView.class);
    view2131296809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.mStateLayout = null;
    target.mVideos = null;
    target.mTitleBar = null;
    target.mIvBackToTop = null;

    // Removing the listener stops clicks from reaching a fragment whose views are gone.
    view2131296809.setOnClickListener(null);
    view2131296809 = null;
  }
}
