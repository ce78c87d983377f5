/*
 * ButterKnife binding for NotWifiTipDialog. The constructor looks up the checkbox and the cancel
 * and confirm buttons in the source view, stores each in its target field and gives each a
 * DebouncingOnClickListener that calls onViewClicked with the clicked view. The three private view
 * fields keep those views so unbind can clear their listeners after nulling the target fields.
 * Every lookup is required, so a layout missing any of the three ids fails during binding.
 */
package com.xiaomi.children.video.dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.children.R;

public class NotWifiTipDialog_ViewBinding implements Unbinder {
  private NotWifiTipDialog target;

  private View rbNoRemindView;

  private View btnCancelView;

  private View btnConfirmView;

  @UiThread
  public NotWifiTipDialog_ViewBinding(NotWifiTipDialog target) {
    // Uses the dialog window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotWifiTipDialog_ViewBinding(final NotWifiTipDialog target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing-view error says what
    // needed the view.
    view = Utils.findRequiredView(source, R.id.rb_no_remind, "field 'mRbNoRemind' and method 'onViewClicked'");
    target.mRbNoRemind = Utils.castView(view, R.id.rb_no_remind, "field 'mRbNoRemind'", CheckBox.class);
    rbNoRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so the target can pick its branch by switching on getId.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", SuperButton.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", SuperButton.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotWifiTipDialog target = this.target;
    // Guards against a second unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRbNoRemind = null;
    target.mBtnCancel = null;
    target.mBtnConfirm = null;

    // Removing each listener stops the views from holding the dialog through the listeners'
    // captured target.
    rbNoRemindView.setOnClickListener(null);
    rbNoRemindView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
