/*
 * Connects BaseHistoryFragment's view fields to views found by ID in the given source view, and
 * routes sbSignIn clicks to onViewClicked through a debouncing listener. unbind reverses this: it
 * nulls every field and removes the click listener. After that, any use of the fields on the
 * target gives null.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class BaseHistoryFragment_ViewBinding implements Unbinder {
  private BaseHistoryFragment target;

  /**
   * Kept so unbind can detach the click listener after the target's field is cleared.
   */
  private View sbSignInView;

  @UiThread
  public BaseHistoryFragment_ViewBinding(final BaseHistoryFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type; the quoted text names the
    // field in that error.
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rvHistory, "field 'rvHistory'", RecyclerView.class);
    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rvRecommend, "field 'rvRecommend'", RecyclerView.class);
    target.groupEmpty = Utils.findRequiredViewAsType(source, R.id.groupEmpty, "field 'groupEmpty'", Group.class);
    target.groupSignIn = Utils.findRequiredViewAsType(source, R.id.groupSignIn, "field 'groupSignIn'", Group.class);
    target.llHistoryEmpty = Utils.findRequiredView(source, R.id.llHistoryEmpty, "field 'llHistoryEmpty'");
    target.sbAdd = Utils.findRequiredViewAsType(source, R.id.sbAdd, "field 'sbAdd'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sbSignIn, "field 'sbSignIn' and method 'onViewClicked'");
    target.sbSignIn = Utils.castView(view, R.id.sbSignIn, "field 'sbSignIn'", TextView.class);
    sbSignInView = view;
    // The debouncing listener filters repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHistoryEmpty = Utils.findRequiredViewAsType(source, R.id.tvHistoryEmpty, "field 'tvHistoryEmpty'", TextView.class);
    target.tvSignInInfo = Utils.findRequiredViewAsType(source, R.id.tvSignInInfo, "field 'tvSignInInfo'", TextView.class);
    target.audioEmptyImage = Utils.findRequiredView(source, R.id.audio_emtpy_iv, "field 'audioEmptyImage'");
    target.audioEmptyTv = Utils.findRequiredViewAsType(source, R.id.audio_emtpy_tv, "field 'audioEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseHistoryFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistory = null;
    target.rvRecommend = null;
    target.groupEmpty = null;
    target.groupSignIn = null;
    target.llHistoryEmpty = null;
    target.sbAdd = null;
    target.sbSignIn = null;
    target.tvHistoryEmpty = null;
    target.tvSignInInfo = null;
    target.audioEmptyImage = null;
    target.audioEmptyTv = null;

    // Removing the listener ends the view's reference to the old target.
    sbSignInView.setOnClickListener(null);
    sbSignInView = null;
  }
}
