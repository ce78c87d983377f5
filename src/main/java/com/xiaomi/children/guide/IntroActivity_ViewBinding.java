/*
 * Binds IntroActivity's views by id through ButterKnife helpers, which throw if a required view is
 * absent, and wires the enter button's click to onViewClicked; unbind undoes all of this exactly
 * once.
 */
package com.xiaomi.children.guide;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.xiaomi.children.R;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View enterAppView;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target) {
    // Uses the window's decor view, so setContentView must run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    target.mVpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mVpGuide'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_enter_app, "field 'mTvEnterApp' and method 'onViewClicked'");
    target.mTvEnterApp = view;
    enterAppView = view;
    // The debouncing listener drops rapid repeat clicks, so the route is not launched twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpGuide = null;
    target.mTvEnterApp = null;
    target.tabLayout = null;

    // The listener is removed through the kept reference because the activity's field was just
    // cleared.
    enterAppView.setOnClickListener(null);
    enterAppView = null;
  }
}
