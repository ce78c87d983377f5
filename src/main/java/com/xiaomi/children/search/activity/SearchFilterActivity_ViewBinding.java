/*
 * Wires SearchFilterActivity's views from a root view into its fields and sends debounced clicks
 * on the back-to-top view to onViewClicked. The constructor looks up each required id under the
 * root and casts it, and fails at once if an id is missing or has the wrong type. unbind nulls
 * those fields and detaches the click listener, and it may run only once.
 */
package com.xiaomi.children.search.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;

public class SearchFilterActivity_ViewBinding implements Unbinder {
  private SearchFilterActivity target;

  private View backToTopView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  @UiThread
  public SearchFilterActivity_ViewBinding(SearchFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchFilterActivity_ViewBinding(final SearchFilterActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.search_tb_filter_title, "field 'mTitleBar'", TitleBar.class);
    target.mRvFilterVideos = Utils.findRequiredViewAsType(source, R.id.search_rv_filter_video, "field 'mRvFilterVideos'", RecyclerView.class);
    // Kept as a plain View so that unbind can clear its listener after the activity's field has
    // been nulled.
    view = Utils.findRequiredView(source, R.id.search_iv_back_to_start, "field 'mIvBackToTop' and method 'onViewClicked'");
    target.mIvBackToTop = Utils.castView(view, R.id.search_iv_back_to_start, "field 'mIvBackToTop'", LottieAnimationView.class);
    backToTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_search_filter, "field 'mStateLayout'", StatefulFrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.cl_filter_empty, "field 'mEmptyView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFilterActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mTitleBar = null;
    target.mRvFilterVideos = null;
    target.mIvBackToTop = null;
    target.mStateLayout = null;
    target.mEmptyView = null;

    backToTopView.setOnClickListener(null);
    backToTopView = null;
  }
}
