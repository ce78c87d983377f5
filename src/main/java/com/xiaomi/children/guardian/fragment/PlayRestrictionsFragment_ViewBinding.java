/*
 * Wires the fragment's @BindView fields and @OnClick handler to views found in the given root
 * view. The constructor looks up each view by id, casts it to the field's type and stores it on
 * the fragment. It also gives the four step buttons and the commit button a debouncing listener
 * that forwards the click to OnViewClicked. unbind reverses this by clearing the fragment fields
 * and removing the listeners, and it may run only once per instance.
 */
package com.xiaomi.children.guardian.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class PlayRestrictionsFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and checked on entry, so a second unbind is detected.
   */
  private PlayRestrictionsFragment target;

  /**
   * Kept only so unbind can detach the listener from the same view it was attached to.
   */
  private View viewDaySubtract;

  private View viewDayPlus;

  private View viewOnceSubtract;

  private View viewOncePlus;

  private View viewCommit;

  @UiThread
  public PlayRestrictionsFragment_ViewBinding(final PlayRestrictionsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error that names the field and method in the description
    // string when the id is missing; castView then checks the type.
    target.mBtnDaySubtract = Utils.castView(view = Utils.findRequiredView(source, R.id.img_day_subtract_btn, "field 'mBtnDaySubtract' and method 'OnViewClicked'"), R.id.img_day_subtract_btn, "field 'mBtnDaySubtract'", ImageView.class);
    viewDaySubtract = view;
    // The debouncing listener passes the clicked view on, so OnViewClicked picks its branch with
    // view.getId(); taps that arrive in quick succession can be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnViewClicked(v);
      }
    });
    target.mBtnDayPlus = Utils.castView(view = Utils.findRequiredView(source, R.id.img_day_plus_btn, "field 'mBtnDayPlus' and method 'OnViewClicked'"), R.id.img_day_plus_btn, "field 'mBtnDayPlus'", ImageView.class);
    viewDayPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnViewClicked(v);
      }
    });
    target.mBtnOnceSubtract = Utils.castView(view = Utils.findRequiredView(source, R.id.img_once_subtract_btn, "field 'mBtnOnceSubtract' and method 'OnViewClicked'"), R.id.img_once_subtract_btn, "field 'mBtnOnceSubtract'", ImageView.class);
    viewOnceSubtract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnViewClicked(v);
      }
    });
    target.mBtnOncePlus = Utils.castView(view = Utils.findRequiredView(source, R.id.img_once_plus_btn, "field 'mBtnOncePlus' and method 'OnViewClicked'"), R.id.img_once_plus_btn, "field 'mBtnOncePlus'", ImageView.class);
    viewOncePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnViewClicked(v);
      }
    });
    // The counter TextViews take no clicks, so they are found and cast in one call and no view
    // reference is kept for them.
    target.mTvDayTime0 = Utils.findRequiredViewAsType(source, R.id.tv_time_day_0, "field 'mTvDayTime0'", TextView.class);
    target.mTvDayTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time_day_1, "field 'mTvDayTime1'", TextView.class);
    target.mTvDayTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time_day_2, "field 'mTvDayTime2'", TextView.class);
    target.mTvOnceTime0 = Utils.findRequiredViewAsType(source, R.id.tv_time_once_0, "field 'mTvOnceTime0'", TextView.class);
    target.mTvOnceTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time_once_1, "field 'mTvOnceTime1'", TextView.class);
    target.mTvOnceTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time_once_2, "field 'mTvOnceTime2'", TextView.class);
    target.mBtnCommit = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_commit_btn, "field 'mBtnCommit' and method 'OnViewClicked'"), R.id.tv_commit_btn, "field 'mBtnCommit'", TextView.class);
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnViewClicked(v);
      }
    });
    target.mClPlayRestrictions = Utils.findRequiredViewAsType(source, R.id.cl_play_restrictions, "field 'mClPlayRestrictions'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local and clears the field first, so a second call throws
    // IllegalStateException before touching any view.
    PlayRestrictionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnDaySubtract = null;
    target.mBtnDayPlus = null;
    target.mBtnOnceSubtract = null;
    target.mBtnOncePlus = null;
    target.mTvDayTime0 = null;
    target.mTvDayTime1 = null;
    target.mTvDayTime2 = null;
    target.mTvOnceTime0 = null;
    target.mTvOnceTime1 = null;
    target.mTvOnceTime2 = null;
    target.mBtnCommit = null;
    target.mClPlayRestrictions = null;

    // Removing each listener drops the anonymous listener's reference to the fragment before the
    // view references are released.
    viewDaySubtract.setOnClickListener(null);
    viewDaySubtract = null;
    viewDayPlus.setOnClickListener(null);
    viewDayPlus = null;
    viewOnceSubtract.setOnClickListener(null);
    viewOnceSubtract = null;
    viewOncePlus.setOnClickListener(null);
    viewOncePlus = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
