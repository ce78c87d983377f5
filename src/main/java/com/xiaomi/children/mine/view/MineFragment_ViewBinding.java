/*
 * Fills MineFragment's navigation bar, five radio buttons and privacy TextView from the inflated
 * layout, and sends the privacy view's clicks to onViewClicked. unbind clears them all and can be
 * called only once.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Only the privacy view has a listener, so it is the only view kept here for unbind to detach.
   */
  private View viewTvMinePrivacy;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // shows up at bind time.
    target.rgNavigation = Utils.findRequiredViewAsType(source, R.id.rgNavigation, "field 'rgNavigation'", RadioGroup.class);
    target.rbHistory = Utils.findRequiredViewAsType(source, R.id.rbHistory, "field 'rbHistory'", RadioButton.class);
    target.rbFavorites = Utils.findRequiredViewAsType(source, R.id.rbFavorites, "field 'rbFavorites'", RadioButton.class);
    target.rbPlayList = Utils.findRequiredViewAsType(source, R.id.rbPlayList, "field 'rbPlayList'", RadioButton.class);
    // The field rbDownload binds to the id rbDowload, the id MineFragment switches on.
    target.rbDownload = Utils.findRequiredViewAsType(source, R.id.rbDowload, "field 'rbDownload'", RadioButton.class);
    target.rbActive = Utils.findRequiredViewAsType(source, R.id.rbActive, "field 'rbActive'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tv_mine_privacy, "field 'mTvPrivacy' and method 'onViewClicked'");
    target.mTvPrivacy = Utils.castView(view, R.id.tv_mine_privacy, "field 'mTvPrivacy'", TextView.class);
    viewTvMinePrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgNavigation = null;
    target.rbHistory = null;
    target.rbFavorites = null;
    target.rbPlayList = null;
    target.rbDownload = null;
    target.rbActive = null;
    target.mTvPrivacy = null;

    viewTvMinePrivacy.setOnClickListener(null);
    viewTvMinePrivacy = null;
  }
}
