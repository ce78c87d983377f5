/*
 * Connects an OperationDialog to its views. The constructor finds the title text, the get button
 * and the background layout in a root view, by default the dialog window's decor view, and stores
 * them in the dialog's fields. Debounced clicks on the button go to the dialog's onViewClicked.
 * unbind undoes this once, clearing the fields and the click listener.
 */
package com.xiaomi.children.home.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.children.R;

public class OperationDialog_ViewBinding implements Unbinder {
  private OperationDialog target;

  private View btnGetView;

  @UiThread
  public OperationDialog_ViewBinding(OperationDialog target) {
    // The dialog's window must already exist, since its decor view is read here.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperationDialog_ViewBinding(final OperationDialog target, View source) {
    this.target = target;

    View view;
    target.mTvOperationTitle = Utils.findRequiredViewAsType(source, R.id.tv_operation_title, "field 'mTvOperationTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_get, "field 'mBtnGet' and method 'onViewClicked'");
    target.mBtnGet = Utils.castView(view, R.id.btn_get, "field 'mBtnGet'", SuperButton.class);
    // Kept so unbind can still detach the click listener after the dialog's field is nulled.
    btnGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mClOperationBg = Utils.findRequiredViewAsType(source, R.id.cl_operation_bg, "field 'mClOperationBg'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the check above and throws.
    this.target = null;

    target.mTvOperationTitle = null;
    target.mBtnGet = null;
    target.mClOperationBg = null;

    btnGetView.setOnClickListener(null);
    btnGetView = null;
  }
}
