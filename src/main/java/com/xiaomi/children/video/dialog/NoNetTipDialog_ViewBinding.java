/*
 * ButterKnife binding for NoNetTipDialog. The constructor finds the required retry button, stores
 * it in mBtnRetry and routes its clicks to onViewClicked through a debouncing listener. unbind
 * reverses each step, which is why the binding keeps both the target and the button.
 */
package com.xiaomi.children.video.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.children.R;

public class NoNetTipDialog_ViewBinding implements Unbinder {
  private NoNetTipDialog target;

  private View btnRetryView;

  @UiThread
  public NoNetTipDialog_ViewBinding(NoNetTipDialog target) {
    // Uses the dialog window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoNetTipDialog_ViewBinding(final NoNetTipDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if btn_retry is absent, and uses the description string in its error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'mBtnRetry' and method 'onViewClicked'");
    target.mBtnRetry = Utils.castView(view, R.id.btn_retry, "field 'mBtnRetry'", SuperButton.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoNetTipDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnRetry = null;

    // Removing the listener stops the button from holding the dialog through the listener's
    // captured target.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
